/*
 * Shows the saved server addresses as a selectable list and lets the user pick, edit or delete
 * them. getView fills each row from a ServerUrlCfg and checks its radio button when the row's URL
 * matches the one ShareConfig currently returns. Every new row routes touches to onTouch, which
 * uses the adapter-wide downX/upX pair to tell a swipe from a tap. A swipe reveals the edit or
 * delete control, and a tap saves that row's URL to the shared preferences. Edits and deletions go
 * through ServerUrlCfgDao, then the adapter redraws itself.
 */
package com.ralneza.gps.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.ServerUrlCfg;
import com.ralneza.gps.db.impl.ServerUrlCfgDao;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.ShareConfig;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 服务器列表对象适配器
 */
public class ServerListAdapter extends ArrayAdapter<ServerUrlCfg> implements
		View.OnTouchListener {
	private Context context;
	// 服务器对象列表
	private List<ServerUrlCfg> srvList;
	// 服务器对象持久化对象
	private ServerUrlCfgDao srvDao;
	// 本地消息配置文件信息
	private SharedPreferences config;
	// 当前的适配器
	private ServerListAdapter adapter;
	// 创建一个布局导航
	private LayoutInflater inflater;
	// down事件当前触碰的x坐标
	private float downX;
	// 离开屏幕时候事件x坐标
	private float upX;

	/**
	 * The same list object goes to the ArrayAdapter super constructor and into srvList, so
	 * removing from srvList changes what the adapter shows after the next notifyDataSetChanged.
	 * The DAO and preferences are fetched once here and shared by all rows and dialogs.
	 */
	public ServerListAdapter(Context context, List<ServerUrlCfg> srvList) {
		super(context, R.layout.login_server_list_item, srvList);
		this.context = context;
		this.srvList = srvList;
		this.srvDao = new ServerUrlCfgDao(context);
		this.inflater = LayoutInflater.from(context);
		this.config = ShareConfig.getSharedPreferences(context);
		// Keeps a reference to this adapter so the nested dialog listeners can trigger a redraw
		// after an update or delete.
		this.adapter = this;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 当前的服务器对象
		final ServerUrlCfg bean = getItem(position);
		// 服务器id
		String serverId = bean.getId();
		ViewHolder viewHolder = null;
		// Rows are recycled. Views, the touch listener and the ViewHolder are only set up for a
		// fresh inflate, and later calls just rebind data onto the cached holder.
		if (convertView == null) {
			// 初始化返回的解析
			convertView = inflater.inflate(R.layout.login_server_list_item,
					null);
			// onTouch reads the ViewHolder from the view's tag. The tag is set further down in
			// this same call, before the row can receive any touch.
			convertView.setOnTouchListener(this);
			convertView.setBackgroundResource(android.R.color.transparent);
			viewHolder = new ViewHolder();
			// 服务器选择按钮
			viewHolder.serverSelectedRbtn = (RadioButton) convertView
					.findViewById(R.id.serverSelectedRbtn);
			// 服务器名称
			viewHolder.serverNameView = (TextView) convertView
					.findViewById(R.id.serverNameView);
			// 服务器URL
			viewHolder.serverUrlView = (TextView) convertView
					.findViewById(R.id.serverUrlView);
			// 修改按钮
			viewHolder.mdfView = (ImageButton) convertView
					.findViewById(R.id.mdfView);
			// 删除控件
			viewHolder.delView = (TextView) convertView
					.findViewById(R.id.delView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 如果当前URL和缓存中的URL相等则选中
		String serverUrl = ShareConfig.getServerUrl(context);
		if (serverUrl.trim().equalsIgnoreCase(bean.getServerUrl()))
			viewHolder.serverSelectedRbtn.setChecked(true);
		else
			viewHolder.serverSelectedRbtn.setChecked(false);
		viewHolder.serverNameView.setText(bean.getServerName());
		viewHolder.serverUrlView.setText(bean.getServerUrl());
		// A blank id hides and disables edit and delete for that row. Other rows enable them again,
		// since a recycled view may come from a blank-id row; a swipe then shows them.
		if (StringUtils.isBlank(serverId)) {
			viewHolder.mdfView.setVisibility(View.INVISIBLE);
			viewHolder.mdfView.setEnabled(false);
			viewHolder.delView.setVisibility(View.INVISIBLE);
			viewHolder.delView.setEnabled(false);
		} else {
			viewHolder.mdfView.setEnabled(true);
			viewHolder.delView.setEnabled(true);
		}
		// 添加修改按钮操作
		viewHolder.mdfView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ServerListAdapter.this.context);
				builder.setTitle("修改服务器");
				View dialogView = ServerListAdapter.this.inflater.inflate(
						R.layout.login_server_list_item_add, null);
				builder.setView(dialogView);
				final EditText serverName = (EditText) dialogView
						.findViewById(R.id.serverNameView);
				serverName.setText(bean.getServerName());
				final EditText serverIp = (EditText) dialogView
						.findViewById(R.id.serverIpView);
				serverIp.setText(bean.getServerIp());
				final EditText serverPort = (EditText) dialogView
						.findViewById(R.id.serverPortView);
				serverPort.setText(bean.getServerPort());
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The bean is edited in place, so the list entry itself changes.
								// srvDao.update then persists it, and notifyDataSetChanged redraws
								// the row with the new name.
								bean.setServerName(serverName.getText()
										.toString());
								bean.setServerIp(serverIp.getText().toString());
								bean.setServerPort(serverPort.getText()
										.toString());
								srvDao.update(bean);
								adapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dlg = builder.create();
				dlg.show();
			}
		});
		// 删除按钮
		viewHolder.delView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ServerListAdapter.this.context);
				builder.setTitle("删除");
				builder.setMessage("你确定要删除服务器:：" + bean.getServerName() + "?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// The record is removed from storage first and then from the
								// shared list by object identity. The redraw then drops the row.
								srvDao.delete(bean);
								srvList.remove(bean);
								adapter.notifyDataSetChanged();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
							}
						});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				AlertDialog dlg = builder.create();
				dlg.show();
			}
		});
		return convertView;
	}

	/**
	 * 滑动删除监听事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		FileUtil.logMsg("服务器列表滑动事件--->" + event.getAction());
		// downX and upX are single fields for the whole adapter, so a gesture must start with
		// ACTION_DOWN on some row before its ACTION_UP is judged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Example: down at x=200 and up at x=150 gives 200-150=50, which is above 10, so
			// delete becomes visible and edit is hidden. Down at 100 and up at 105 differs by 5,
			// so the tap branch runs.
			upX = event.getX();
			// A horizontal move of more than 10 pixels counts as a swipe: right to left shows
			// delete, left to right shows edit. Smaller moves (a tap) select the row.
			if (downX - upX > 10) {
				viewHolder.delView.setVisibility(View.VISIBLE);
				viewHolder.mdfView.setVisibility(View.GONE);
			} else if (upX - downX > 10) {
				viewHolder.delView.setVisibility(View.GONE);
				viewHolder.mdfView.setVisibility(View.VISIBLE);
			} else {
				// The tap stores the row's displayed URL text under SERVER_URL. commit writes
				// synchronously, so the value is already saved when notifyDataSetChanged makes
				// getView re-check every radio button.
				SharedPreferences.Editor editor = this.config.edit();
				editor.putString("SERVER_URL", viewHolder.serverUrlView.getText()
						.toString());
				editor.commit();
			}
			// Runs for swipes and taps alike. getView leaves visibility alone for rows with a
			// non-blank id, so the swipe's visibility change survives this redraw.
			this.notifyDataSetChanged();
		}
		// Returning true consumes the whole gesture, so later MOVE and UP events for this row keep
		// coming to this listener.
		return true;
	}

	/**
	 * 服务器列表UI对象
	 */
	class ViewHolder {
		public RadioButton serverSelectedRbtn;
		public TextView serverNameView;
		public TextView serverUrlView;
		public ImageButton mdfView;
		public TextView delView;
	}
}
