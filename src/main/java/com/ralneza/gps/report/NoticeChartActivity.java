/*
 * Shows reminder notices as a pie chart grouped by category name, with a list of notices below it.
 * onCreate sets up the renderer, the list and the views. onPostCreate then builds the chart once,
 * shows a loading dialog and asks the server for notices, and the answer arrives in
 * noticeServer.callback. The callback groups Cache.noticeList by category into noticeTypeMap, adds
 * one slice per category and records the slice order in pieIndexTypeMap, which the chart's click
 * handler reads to filter the list. The settings menu sends the same request again when the
 * settings screen reports a change.
 */
package com.ralneza.gps.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.NoticeMsg;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.report.adapter.ReportNoticeItempAdapter;
import com.ralneza.gps.report.set.NoticeSetActivity;
import com.ralneza.gps.service.broadcast.NoticeUpdateReceiver;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class NoticeChartActivity extends Activity {
	private TextView emptyView;
	private Button showAll;
	private LinearLayout charLayout;
	private LinearLayout showAllData;
	private LinearLayout data;
	private LinearLayout all;
	private ListView noticeListView;
	private ReportNoticeItempAdapter adapter;
	// 饼状图
	private GraphicalView mChartView;
	/**
	 * Holds one value per category, the count of its notices; it is cleared and refilled on each
	 * server reply.
	 */
	private CategorySeries mSeries = new CategorySeries("");
	/**
	 * Holds one SimpleSeriesRenderer per slice, matched to mSeries by position, so the click
	 * handler can highlight slice i through getSeriesRendererAt(i).
	 */
	private DefaultRenderer mRenderer = new DefaultRenderer();
	/**
	 * Backing list handed to the adapter in onCreate; the callback refills it from
	 * Cache.noticeList.
	 */
	private List<NoticeMsg> showList = new ArrayList<NoticeMsg>();
	/**
	 * Maps a category name to its notices; built in the callback and read when a slice is clicked.
	 */
	private Map<String, List<NoticeMsg>> noticeTypeMap = new HashMap<String, List<NoticeMsg>>();
	/**
	 * Maps a slice position to a category name, in the order the keys were added to mSeries, so a
	 * clicked point index leads back to a noticeTypeMap key.
	 */
	private Map<Integer, String> pieIndexTypeMap = new HashMap<Integer, String>();
	/**
	 * Assigned before each request and dismissed at the start of the callback, so no request may
	 * be started without assigning it first.
	 */
	public ProgressDialog loading;
	/**
	 * Default palette; onCreate replaces it with eight resource colors.
	 */
	private static int[] COLORS = {
	// 0
			Color.BLUE,
			// 1
			Color.MAGENTA,
			// 2
			Color.CYAN,
			// 3
			Color.GREEN };
	/**
	 * Handles the notice reply: code 9 asks the user to log in again, a reply carrying list
	 * rebuilds the chart and the list, and any other non-zero reply shows the empty view.
	 */
	private Server noticeServer = new Server() {
		@Override
		public void callback(String result) {
			loading.dismiss();
			Log.e("提醒数据", result);
			RspEntity rsp = JSON.parseObject(result, RspEntity.class);
			if (!"0".equals(rsp.getRspCode())) {
				if ("9".equals(rsp.getRspCode())) {
					ApplicationUtil.showReloginDialog(NoticeChartActivity.this);
				} else if (rsp.containsKey("list")) {
					String oldNoticeMsg = ShareConfig.getSharedPreferences(NoticeChartActivity.this).getString(
							"NOTICE_MSG", "");
					// The raw list is passed on with the previously stored NOTICE_MSG value; the
					// display below is then built from Cache.noticeList, not from this reply
					// directly.
					String noticeMsgStatic = rsp.get("list").toString();
					NoticeUpdateReceiver.refresh(noticeMsgStatic, oldNoticeMsg, NoticeChartActivity.this);
					showList.clear();
					showList.addAll(Cache.noticeList);
					noticeTypeMap.clear();
					pieIndexTypeMap.clear();
					// Groups notices by category name, creating a bucket the first time a name
					// appears.
					for (NoticeMsg notice : showList) {
						List<NoticeMsg> noticeList = noticeTypeMap.get(notice.getCtgName());
						if (noticeList == null) {
							noticeList = new ArrayList<NoticeMsg>();
							noticeTypeMap.put(notice.getCtgName(), noticeList);
						}
						noticeList.add(notice);
					}
					mSeries.clear();
					mRenderer.removeAllRenderers();
					int pieIndex = 0;
					for (String typeKey : noticeTypeMap.keySet()) {
						List<NoticeMsg> typeNoticeList = noticeTypeMap.get(typeKey);
						mSeries.add(typeKey, typeNoticeList.size());
						SimpleSeriesRenderer sampleRender = new SimpleSeriesRenderer();
						sampleRender.setChartValuesTextSize(20);
						sampleRender.setChartValuesTextAlign(Paint.Align.CENTER);
						// The item count already includes the slice just added, so the first slice
						// uses color 0; with the eight colors set in onCreate the ninth slice
						// (count 9, 8 % 8 = 0) wraps back to color 0.
						sampleRender.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
						mRenderer.addSeriesRenderer(sampleRender);
						// Keys come in the same order as the slices were added, so index i here is
						// pie point i.
						pieIndexTypeMap.put(pieIndex++, typeKey);
					}
					mChartView.repaint();
					adapter.notifyDataSetChanged();
					Log.e("提醒数据量", showList.size() + "");
					// An empty result hides the data panel and shows the empty text instead.
					if (showList.size() == 0) {
						data.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					} else {
						data.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}
				} else {
					data.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_notice);
		// Replaces the static palette on every create; the callback takes colors modulo this
		// length, so any number of categories gets a color.
		COLORS = new int[] { getResources().getColor(R.color.chart_color_0),
				getResources().getColor(R.color.chart_color_1), getResources().getColor(R.color.chart_color_2),
				getResources().getColor(R.color.chart_color_3), getResources().getColor(R.color.chart_color_4),
				getResources().getColor(R.color.chart_color_5), getResources().getColor(R.color.chart_color_6),
				getResources().getColor(R.color.chart_color_7) };
		mRenderer.setStartAngle(180);
		mRenderer.setDisplayValues(true);
		mRenderer.setShowLegend(false);
		mRenderer.setLabelsTextSize(22);
		mRenderer.setLabelsColor(getResources().getColor(R.color.clumn_lable));
		mRenderer.setPanEnabled(false);
		noticeListView = (ListView) findViewById(R.id.noticeList);
		// The adapter is given showList, the same list the callback refills before calling
		// notifyDataSetChanged.
		adapter = new ReportNoticeItempAdapter(this, R.layout.car_notice_item, showList);
		noticeListView.setAdapter(adapter);
		showAll = (Button) findViewById(R.id.showAll);
		showAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the full cached list after a slice filter, then disables itself until
				// another slice is picked.
				adapter.clear();
				adapter.addAll(Cache.noticeList);
				adapter.notifyDataSetChanged();
				showAll.setEnabled(false);
			}
		});
		showAllData = (LinearLayout) findViewById(R.id.showAllData);
		data = (LinearLayout) findViewById(R.id.data);
		data.setVisibility(View.GONE);
		all = (LinearLayout) findViewById(R.id.all);
		emptyView = (TextView) findViewById(R.id.emptyData);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs on every creation, a restored one included, since a new instance has neither the
		// chart nor the data: the chart is built once and the request is sent.
		if (mChartView == null) {
			charLayout = (LinearLayout) findViewById(R.id.chart);
			mChartView = ChartFactory.getPieChartView(NoticeChartActivity.this, mSeries, mRenderer);
			mRenderer.setClickEnabled(true);
			mChartView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Null when the tap misses every slice, and then nothing changes.
					SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
					if (seriesSelection != null) {
						// Highlights only the tapped slice and clears the rest, relying on one
						// renderer per slice in the same order as mSeries.
						for (int i = 0; i < mSeries.getItemCount(); i++) {
							mRenderer.getSeriesRendererAt(i)
									.setHighlighted(i == seriesSelection.getPointIndex());
						}
						mChartView.repaint();
						// Example: with categories added as A then B, tapping point 1 gives B
						// and the list shows only B's notices; the show-all button is enabled
						// again so the filter can be undone.
						String noticeType = pieIndexTypeMap.get(seriesSelection.getPointIndex());
						List<NoticeMsg> typeList = noticeTypeMap.get(noticeType);
						adapter.clear();
						adapter.addAll(typeList);
						adapter.notifyDataSetChanged();
						showAll.setEnabled(true);
					}
				}
			});
			charLayout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		mChartView.repaint();
		// The dialog is created before the request so the callback has one to dismiss.
		loading = ApplicationUtil.showLoading(this, "加载中...");
		loading.show();
		Server.getNoticeMsg(this, noticeServer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the up arrow; tapping it reaches the home case in onOptionsItemSelected, which
		// closes this screen.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void showLoading(String msg) {
		// Replaces loading with a new indeterminate dialog that shows msg.
		loading = ProgressDialog.show(this, "", msg, true);
		loading.show();
	}

	public void showTip(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NoticeChartActivity.this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.setting, menu);
		MenuItem item = menu.findItem(R.id.setting);
		item.setOnMenuItemClickListener(setOnClickListener);
		return true;
	}

	/**
	 * Opens the settings screen with request code 4, the code onActivityResult checks for.
	 */
	private MenuItem.OnMenuItemClickListener setOnClickListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent noticSet = new Intent(NoticeChartActivity.this, NoticeSetActivity.class);
			startActivityForResult(noticSet, AppC.REQUEST_YEAR_CHECK);
			return false;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent data) {
		FileUtil.logMsg(String.format("  requestCode :%s    resultcode:%s", requestCode, resultcode));
		// Reloads only when the settings screen returned RESULT_OK with REQUEST_YEAR_CHECK set to
		// true; the dialog is set up before the request, as in onPostCreate.
		if (requestCode == AppC.REQUEST_YEAR_CHECK) {
			if (resultcode == Activity.RESULT_OK) {
				boolean refresh = data.getBooleanExtra(AppC.KEY_REQUEST_YEAR_CHECK_FLAG, false);
				if (refresh) {
					loading = ApplicationUtil.showLoading(this, "加载中...");
					loading.show();
					Server.getNoticeMsg(this, noticeServer);
				}
			}
		}
	}
}
