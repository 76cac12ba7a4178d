/*
 * Shows the alarms of one pushed alarm type in a list and loads more from the server as the user
 * scrolls. onPostCreate reads the type and the expected total from the launching Intent, empties
 * the adapter and asks Server.loadPushAlarmDetail for the first page at offset 0. onScroll records
 * how far down the list is on screen. onScrollStateChanged asks for the next page, offset by the
 * number of rows already held, once the list comes to rest at its end. Both callbacks read the
 * reply the same way and append any "list" entries to the shared adapter, whose backing list is
 * alarmList.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.PushAlarmItemAdapter;
import com.ralneza.gps.bean.PushAlarm;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.Mvc;

import java.util.ArrayList;
import java.util.List;

public class PushAlarmCtgDetailActivity extends Activity implements Mvc,
		AbsListView.OnScrollListener {
	/**
	 * Backing list handed to the adapter; rows reach it only through itemAdapter.add in this
	 * class.
	 */
	private List<PushAlarm> alarmList = new ArrayList<PushAlarm>();
	private ListView alarmListView;
	private String alarmType;
	private PushAlarmItemAdapter itemAdapter;
	private SharedPreferences config;
	/**
	 * Number of rows up to the bottom of the visible window, updated on every scroll event and
	 * compared with the adapter count to detect the end of the list.
	 */
	private int lastItem;
	private ProgressBar loadingBar;
	private ProgressDialog loading;
	private int cursor;
	/**
	 * Total reported by the caller through the "alarmNum" extra, 0 when absent; no further page is
	 * requested once the visible end equals it.
	 */
	private Integer alarmCount;
	/**
	 * True from sending a page request until its reply arrives, so resting at the end again
	 * meanwhile sends no second request for the same offset.
	 */
	private boolean pageLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.push_alarm_category_detail);
		initView();
		setListener();
		initData();

	}

	@Override
	public void initView() {
		this.alarmListView = (ListView) this.findViewById(R.id.alarmListView);
		this.itemAdapter = new PushAlarmItemAdapter(this,
				R.layout.push_alarm_item, alarmList);
		this.alarmListView.setAdapter(itemAdapter);
		this.alarmListView.setOnScrollListener(this);
		this.loadingBar = (ProgressBar) this.findViewById(R.id.loadingBar);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		this.config = ShareConfig.getSharedPreferences(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Type and count are read here, after onCreate has built the adapter the request fills.
		this.alarmType = getIntent().getStringExtra("alarmType");
		this.alarmCount = getIntent().getIntExtra("alarmNum", 0);

		// Clearing first makes itemAdapter.getCount() zero, so the first request starts at offset
		// 0.
		itemAdapter.clear();
		itemAdapter.notifyDataSetChanged();
		pageLoading = true;
		Server.loadPushAlarmDetail(this, this.alarmType, itemAdapter.getCount(),
				new Server() {

					@Override
					public void callback(String rspData) {
						pageLoading = false;
						RspEntity rspEntity = JSON.parseObject(rspData,
								RspEntity.class);

						// Reply code "0" shows the server's description as a tip, "9" opens the
						// re-login dialog, and any other code is handled as data.
						if ("0".equals(rspEntity.getRspCode())) {
							ApplicationUtil.showTip(
									PushAlarmCtgDetailActivity.this,
									rspEntity.getRspDesc());

						} else if ("9".equals(rspEntity.getRspCode())) {
							ApplicationUtil
									.showReloginDialog(PushAlarmCtgDetailActivity.this);

						} else {

							// A reply without a "list" key leaves the rows unchanged.
							if (rspEntity.containsKey("list")) {
								List<PushAlarm> list = rspEntity
										.getList(new TypeReference<ArrayList<PushAlarm>>() {
										});

								for (PushAlarm item : list) {
									itemAdapter.add(item);
								}
								itemAdapter.notifyDataSetChanged();
							}
						}

					}

				});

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
			this.finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 10 and 8 visible give lastItem 18, so row index 17 is the last
		// one on screen.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Fetches only when scrolling has stopped, the last row shown is the last row held, the
		// total is not yet reached and no page request is waiting for its reply; with alarmCount
		// 50 and 20 rows held, resting at the bottom gives lastItem 20 and requests from offset
		// 20, while at 50 nothing is sent.
		if (alarmCount != lastItem && lastItem == itemAdapter.getCount()
				&& scrollState == SCROLL_STATE_IDLE && !pageLoading) {

			loadingBar.setVisibility(View.VISIBLE);
			pageLoading = true;
			Server.loadPushAlarmDetail(this, alarmType, itemAdapter.getCount(),
					new Server() {
						@Override
						public void callback(String rspData) {
							pageLoading = false;
							RspEntity rspEntity = JSON.parseObject(rspData,
									RspEntity.class);

							// The bar is hidden before the code check, so it goes away whatever
							// reply code arrives.
							if (loadingBar.isShown()) {
								loadingBar.setVisibility(View.GONE);
							}

							if ("0".equals(rspEntity.getRspCode())) {
								ApplicationUtil.showTip(
										PushAlarmCtgDetailActivity.this,
										rspEntity.getRspDesc());

							} else if ("9".equals(rspEntity.getRspCode())) {
								ApplicationUtil
										.showReloginDialog(PushAlarmCtgDetailActivity.this);

							} else {

								if (rspEntity.containsKey("list")) {
									List<PushAlarm> list = rspEntity
											.getList(new TypeReference<ArrayList<PushAlarm>>() {
											});

									for (PushAlarm item : list) {
										itemAdapter.add(item);
									}

									itemAdapter.notifyDataSetChanged();
								}
							}
						}

					});
		}

	}



}
