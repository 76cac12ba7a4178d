/*
 * Shows pushed messages in two tabs, unread and read. Each tab is backed by a JSON list in
 * SharedPreferences under a per-user key built by ShareConfig.getUserNameKey. After creation it
 * requests messages newer than the stored sync time, merges them into the unread list and reloads
 * the view. A single adapter serves both tabs' list views and is refilled from the matching stored
 * list on each tab change. Each message is a String[]: index 0 is used to match stored copies,
 * index 2 is the title and index 3 is the body.
 */
package com.ralneza.gps.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.PublishMsgItemAdapter;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.service.task.LoadPublishMsgTask;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PublishMsgActivity extends Activity implements OnTabChangeListener {

	private SharedPreferences config;
	private TabHost tabHost;
	private PublishMsgItemAdapter itemAdapter;
	/**
	 * This is the backing list of itemAdapter. It changes only through the adapter's add, remove
	 * and clear calls.
	 */
	private List<String[]> msgList = new ArrayList<String[]>();
	/**
	 * These strings serve both as tab tags and as indicator labels. onTabChanged and the dialog
	 * buttons compare the current tag against them.
	 */
	private String noReadTitle = "未读";
	private String readTitle = "已读";
	
	private ProgressDialog loading;
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Declared final so both dialog buttons can remove this same array object from the
			// adapter.
			final String msg[] = itemAdapter.getItem(position);
			Builder builder = new AlertDialog.Builder(PublishMsgActivity.this);
			builder.setMessage(msg[3]);
			builder.setTitle(msg[2]);
			builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The message is first removed from the screen. The stored JSON copy is
					// matched by index 0, because parsed arrays are new objects and cannot match
					// by reference.
					itemAdapter.remove(msg); //删除界面项
					String key = "PUB_MSG_READ";
					if(tabHost.getCurrentTabTag() == noReadTitle) { //如果从"未读信息"删除项  
						key = "PUB_MSG_NO_READ";
					}
					key = ShareConfig.getUserNameKey(PublishMsgActivity.this, key);
					
					String json = config.getString(key, "");
					// If the stored list is blank, nothing is written and only the on-screen list
					// changes.
					if(StringUtils.isNotBlank(json)) {
						List<String[]> msgs = JSON.parseObject(json, new TypeReference<ArrayList<String[]>>(){});
						for(String[] s : msgs) {
							// The id comparison ignores case. Only the first match is removed, and
							// breaking at once avoids modifying the list while the for-each is
							// still iterating it.
							if(s[0].equalsIgnoreCase(msg[0])) {
								msgs.remove(s);
								break;
							}
						}
						
						Editor editor = config.edit();
						editor.putString(key, JSON.toJSONString(msgs));
						editor.commit();
					}
					
					itemAdapter.notifyDataSetChanged(); //更新界面数据
				}
			});
			
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Confirm acts only on the unread tab. On the read tab it just closes the
					// dialog.
					if(tabHost.getCurrentTabTag() == noReadTitle) { //如果从"未读信息"删除项  
						itemAdapter.remove(msg); //删除界面项
						
						//删除未读信息
						String json = config.getString(ShareConfig.getUserNameKey(PublishMsgActivity.this, "PUB_MSG_NO_READ"), "");
						if(StringUtils.isNotBlank(json)) {
							List<String[]> msgs = JSON.parseObject(json, new TypeReference<ArrayList<String[]>>(){});
							for(String[] s : msgs) {
								if(s[0].equalsIgnoreCase(msg[0])) {
									msgs.remove(s);
									break;
								}
							}
							
							Editor editor = config.edit();
							editor.putString(ShareConfig.getUserNameKey(PublishMsgActivity.this, "PUB_MSG_NO_READ"), JSON.toJSONString(msgs));
							editor.commit();
						}
						
						//添加至已读信息
						json = config.getString(ShareConfig.getUserNameKey(PublishMsgActivity.this, "PUB_MSG_READ"), "");
						List<String[]> readMsgs = new ArrayList<String[]>();
						if(StringUtils.isNotBlank(json)) {
							readMsgs = JSON.parseObject(json, new TypeReference<ArrayList<String[]>>(){});
						}
						// Inserting at index 0 puts the message confirmed most recently at the top
						// of the read list.
						readMsgs.add(0, msg);
						Editor editor = config.edit();
						editor.putString(ShareConfig.getUserNameKey(PublishMsgActivity.this, "PUB_MSG_READ"), JSON.toJSONString(readMsgs));
						editor.commit();
						
						itemAdapter.notifyDataSetChanged(); //更新界面数据
					}
				}
			});
			
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_msg_list);
		config = ShareConfig.getSharedPreferences(this);
		itemAdapter = new PublishMsgItemAdapter(this, R.layout.push_msg_item, msgList);
		
		tabHost = (TabHost) findViewById(R.id.tabHostMsg);
		tabHost.setOnTabChangedListener(this);
		
		// The manager is given the saved state through dispatchCreate and then handed to the
		// TabHost. Tab contents are view ids inside this layout, not separate activities.
		LocalActivityManager groupActivity = new LocalActivityManager(this, false);
		groupActivity.dispatchCreate(savedInstanceState);
		tabHost.setup(groupActivity);
		
		TabSpec tab = tabHost.newTabSpec(noReadTitle).setIndicator(noReadTitle).setContent(R.id.tabNoRead);
		tabHost.addTab(tab);
		tabHost.addTab(tabHost.newTabSpec(readTitle).setIndicator(readTitle).setContent(R.id.tabRead));
		// Must run after both tabs are added, because it walks the tab widget's existing children
		// and styles each title view.
		updateTab(tabHost);
	}
	
	private void updateTab(TabHost tabHost) {
		for(int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View v = tabHost.getTabWidget().getChildAt(i);
			TextView textView = (TextView) v.findViewById(android.R.id.title);
			textView.setTextAppearance(this, R.style.tabLable_15dp);
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs in onPostCreate, after onCreate has built the tabs and the adapter that the
		// callback fills.
		loading = ApplicationUtil.showLoading(this, "正在加载...");
		final String synTimeKey = ShareConfig.getUserNameKey(this, "PUB_MSG_SYN_TIME");
		// An empty sync time is sent when none is stored yet for this user.
		String synTime = config.getString(synTimeKey, "");
		Server.loadMsgs(this, synTime, new Server() {
			public void callback(String result) {
				loading.dismiss();
				RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
				// Code "0" shows the tip and then falls through to reload the stored unread list.
				// Code "9" returns early without reloading.
				if("0".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showTip(PublishMsgActivity.this, "无可读的信息！");
				} else if("9".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showReloginDialog(PublishMsgActivity.this);
					return;
				} else {
					// For other codes, storage changes only when the response has "list". The new
					// synTime is saved first, so the next request starts from it.
					LoadPublishMsgTask.saveMsgs(PublishMsgActivity.this, rspEntity);
				}
				
				// Every path except "9" ends here. The adapter therefore shows the stored unread
				// list after the request, whichever tab is current.
				String json = config.getString(ShareConfig.getUserNameKey(PublishMsgActivity.this, "PUB_MSG_NO_READ"), "");
				itemAdapter.clear();
				updateAdapter(json);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//激活返回按钮
		ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:    
        	this.finish();        	
        	break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The tab switch rebinds the shared adapter and the click listener to the list view in the
	 * newly shown tab. It then refills the adapter from that tab's stored JSON list.
	 */
	public void onTabChanged(String tabTitle) {
		String tabName = tabHost.getCurrentTabTag();
		if(tabName.equals(noReadTitle)) {
			ListView listView = (ListView) tabHost.getCurrentView().findViewById(R.id.noReadMsgListView);
			listView.setAdapter(itemAdapter);
			listView.setOnItemClickListener(itemClickListener);
			
			String json = config.getString(ShareConfig.getUserNameKey(this, "PUB_MSG_NO_READ"), "");
			itemAdapter.clear();
			updateAdapter(json);
			
		} else {
			ListView listView = (ListView) tabHost.getCurrentView().findViewById(R.id.readedMsgListView);
			listView.setAdapter(itemAdapter);
			listView.setOnItemClickListener(itemClickListener);
			
			String json = config.getString(ShareConfig.getUserNameKey(this, "PUB_MSG_READ"), "");
			itemAdapter.clear();
			updateAdapter(json);
			
		}
	}
	
	/**
	 * Parses a stored JSON list and appends each message to the adapter in stored order. A blank
	 * string adds nothing, so after the callers' clear the list is empty, and only the notify
	 * runs.
	 */
	private void updateAdapter(String json) {
		if(StringUtils.isNotBlank(json)) {
			List<String[]> msgs = JSON.parseObject(json, new TypeReference<ArrayList<String[]>>(){});
			for(String[] msg : msgs) {
				itemAdapter.add(msg);
			}
		}
		itemAdapter.notifyDataSetChanged();
	}
	
}
