/*
 * Lists the tool screens the app has, in the pattern of ShopListActivity: ViewItemParam rows in a
 * ViewItemAdapter over common_list_item. A row with a class opens that screen (离线地图 →
 * BdMapOfflineActivity); the 处警注册 row has none and shows the user's alarm-handling
 * registration from cs_reg.jsp (Server.getCsReg), offering to open it (Server.openCsReg) while it
 * is not open.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.widget.adapter.ViewItemAdapter;
import com.ralneza.gps.widget.bean.ViewItemParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 三方工具
 */
public class ToolListActivity extends Activity {

	/**
	 * params of the row that has no screen of its own.
	 */
	private static final String TOOL_CS_REG = "CS_REG";

	/**
	 * mark sent to cs_reg.jsp to open the registration.
	 */
	private static final String CS_REG_OPEN = "1";

	private ListView toolListView;
	private List<ViewItemParam> toolList = new ArrayList<ViewItemParam>();
	private ViewItemAdapter itemAdapter;
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_list);
		toolList.add(new ViewItemParam("离线地图", R.drawable.main_icon_maplayers, BdMapOfflineActivity.class, null));
		toolList.add(new ViewItemParam("处警注册", R.drawable.icon_alarm_default, null, TOOL_CS_REG));
		toolListView = (ListView) findViewById(R.id.toolListView);
		itemAdapter = new ViewItemAdapter(this, R.layout.common_list_item, toolList);
		toolListView.setAdapter(itemAdapter);
		toolListView.setOnItemClickListener(toolItemClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private AdapterView.OnItemClickListener toolItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ViewItemParam item = itemAdapter.getItem(position);
			if (item.getActivityClazz() != null) {
				startActivity(new Intent(ToolListActivity.this, item.getActivityClazz()));
			} else if (TOOL_CS_REG.equals(item.getParams())) {
				queryCsReg();
			}
		}
	};

	/**
	 * Asks for the registration; the reply's entity says whether it is open (state "1").
	 */
	private void queryCsReg() {
		loading = ApplicationUtil.showLoading(this, "正在查询处警注册...");
		Server.getCsReg(this, new Server() {
			@Override
			public void callback(String result) {
				loading.dismiss();
				RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
				if ("9".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showReloginDialog(ToolListActivity.this);
				} else if (!AppC.RSP_SUCCESS.equals(rspEntity.getRspCode()) || !rspEntity.containsKey("entity")) {
					ApplicationUtil.showTip(ToolListActivity.this, rspEntity.getRspDesc());
				} else {
					JSONObject reg = rspEntity.getEntity(JSONObject.class);
					showCsReg("1".equals(reg.getString("state")));
				}
			}
		});
	}

	private void showCsReg(boolean isOpen) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("处警注册")
				.setMessage(isOpen ? "处警服务已开通" : "处警服务未开通");
		if (isOpen) {
			builder.setPositiveButton("确定", null);
		} else {
			builder.setPositiveButton("开通", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openCsReg();
				}
			}).setNegativeButton("取消", null);
		}
		builder.create().show();
	}

	/**
	 * Opens the registration, then shows the state the server now has.
	 */
	private void openCsReg() {
		loading = ApplicationUtil.showLoading(this, "正在开通处警服务...");
		Server.openCsReg(this, CS_REG_OPEN, new Server() {
			@Override
			public void callback(String result) {
				loading.dismiss();
				RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
				if ("9".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showReloginDialog(ToolListActivity.this);
				} else {
					ApplicationUtil.showTip(ToolListActivity.this, rspEntity.getRspDesc());
					if (AppC.RSP_SUCCESS.equals(rspEntity.getRspCode())) {
						queryCsReg();
					}
				}
			}
		});
	}
}
