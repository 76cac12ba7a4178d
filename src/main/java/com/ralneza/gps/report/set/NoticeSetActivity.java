/*
 * Reminder settings of one car, opened by NoticeChartActivity for a result (request code
 * AppC.REQUEST_YEAR_CHECK). Each of the four reminders (车辆年检, 驾驶员年审, 保险到期, 车辆保养) has a due
 * date and the number of days ahead to start reminding. notice_action.jsp "get" answers the car's
 * reminders as the entity [{ctgName, noticeDate, days}], and "set" replaces them with paramsList in
 * the same form: a category without a date is left out, and reminders of other categories are
 * sent back unchanged. After a save the screen returns RESULT_OK with the boolean extra
 * AppC.KEY_REQUEST_YEAR_CHECK_FLAG, so the chart reloads.
 */
package com.ralneza.gps.report.set;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.VhcSelectorNew;
import com.ralneza.gps.widget.dialog.DateSelectorDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 年检提醒设置
 */
public class NoticeSetActivity extends Activity {

	private TextView carTeamName;
	private Button submitBtn;
	private SimpleCarDao carDao;
	private ProgressDialog loading;

	/** 提醒类别 → {日期框, 提前天数框} */
	private Map<String, TextView[]> noticeViews = new LinkedHashMap<String, TextView[]>();
	/** 其他类别的提醒，保存时原样带回 */
	private List<Map<String, String>> otherNotices = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_notice_set);

		carDao = new SimpleCarDao(this);

		carTeamName = (TextView) findViewById(R.id.carTeamName);
		String defaultCar = ShareConfig.getDefaultCar(this);
		if (StringUtils.isNotBlank(defaultCar)) {
			carTeamName.setText(defaultCar);
			carTeamName.setTag(carDao.findById(defaultCar));
		}
		carTeamName.setHint("单击选择车辆");
		carTeamName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(NoticeSetActivity.this, VhcSelectorNew.class);
				if (carTeamName.getTag() != null) {
					i.putExtra("fatherId", ((SimpleCar) carTeamName.getTag()).getFatherId());
				}
				startActivityForResult(i, AppC.REQUEST_CAR);
			}
		});

		addNoticeViews("车辆年检", R.id.vhcCheckDateView, R.id.vhcCheckDayView);
		addNoticeViews("驾驶员年审", R.id.drvCheckDateView, R.id.drvCheckDayView);
		addNoticeViews("保险到期", R.id.insureDateView, R.id.insureDayView);
		addNoticeViews("车辆保养", R.id.vhcRepairDateView, R.id.vhcRepairDayView);

		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(submitOnClickListener);
	}

	private void addNoticeViews(String ctgName, int dateViewId, int dayViewId) {
		TextView dateView = (TextView) findViewById(dateViewId);
		dateView.setOnClickListener(dateClickListener);
		noticeViews.put(ctgName, new TextView[] { dateView, (TextView) findViewById(dayViewId) });
	}

	/**
	 * 选择日期，写入被点击的日期框
	 */
	private View.OnClickListener dateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new DateSelectorDialog(NoticeSetActivity.this, (TextView) v, DateUtil.Y_M_D).show();
		}
	};

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (savedInstanceState == null) {
			loadNotice();
		}
	}

	/**
	 * 读取所选车辆的提醒设置
	 */
	private void loadNotice() {
		if (carTeamName.getTag() == null) {
			return;
		}
		SimpleCar car = (SimpleCar) carTeamName.getTag();
		loading = ApplicationUtil.showLoading(this, "加载中...");
		Server.getNoticeVhc(this, car.getId(), new Server() {
			@Override
			public void callback(String result) {
				loading.dismiss();
				RspEntity rsp = JSON.parseObject(result, RspEntity.class);
				if ("0".equals(rsp.getRspCode())) {
					ApplicationUtil.showTip(NoticeSetActivity.this, rsp.getRspDesc());
				} else if ("9".equals(rsp.getRspCode())) {
					ApplicationUtil.showReloginDialog(NoticeSetActivity.this);
				} else {
					// 未设置的类别显示空白
					otherNotices.clear();
					for (TextView[] views : noticeViews.values()) {
						views[0].setText("");
						views[1].setText("");
					}
					if (rsp.containsKey("entity") && rsp.get("entity") != null) {
						List<Map<String, String>> notices = JSON.parseObject(rsp.get("entity").toString(),
								new TypeReference<List<Map<String, String>>>() {
								});
						for (Map<String, String> notice : notices) {
							TextView[] views = noticeViews.get(notice.get("ctgName"));
							if (views == null) {
								otherNotices.add(notice);
							} else {
								views[0].setText(StringUtils.defaultString(notice.get("noticeDate")));
								views[1].setText(StringUtils.defaultString(notice.get("days")));
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 保存
	 */
	private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (carTeamName.getTag() == null) {
				ApplicationUtil.showTip(NoticeSetActivity.this, "请选择车辆！");
				return;
			}
			SimpleCar car = (SimpleCar) carTeamName.getTag();
			List<Map<String, String>> params = new ArrayList<Map<String, String>>(otherNotices);
			for (Map.Entry<String, TextView[]> entry : noticeViews.entrySet()) {
				String noticeDate = entry.getValue()[0].getText().toString().trim();
				if (StringUtils.isNotBlank(noticeDate)) {
					Map<String, String> notice = new LinkedHashMap<String, String>();
					notice.put("ctgName", entry.getKey());
					notice.put("noticeDate", noticeDate);
					notice.put("days", entry.getValue()[1].getText().toString().trim());
					params.add(notice);
				}
			}
			loading = ApplicationUtil.showLoading(NoticeSetActivity.this, "正在保存...");
			Server.setNoticeVhc(NoticeSetActivity.this, car.getId(), JSON.toJSONString(params), new Server() {
				@Override
				public void callback(String result) {
					loading.dismiss();
					RspEntity rsp = JSON.parseObject(result, RspEntity.class);
					if ("1".equals(rsp.getRspCode())) {
						ApplicationUtil.showTip(NoticeSetActivity.this, "保存成功");
						Intent data = new Intent();
						data.putExtra(AppC.KEY_REQUEST_YEAR_CHECK_FLAG, true);
						setResult(RESULT_OK, data);
						finish();
					} else if ("9".equals(rsp.getRspCode())) {
						ApplicationUtil.showReloginDialog(NoticeSetActivity.this);
					} else {
						ApplicationUtil.showTip(NoticeSetActivity.this, rsp.getRspDesc());
					}
				}
			});
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppC.REQUEST_CAR && resultCode == RESULT_OK && data != null) {
			SimpleCar car = carDao.findById(data.getStringExtra("carId"));
			if (car != null) {
				carTeamName.setText(car.getName());
				carTeamName.setTag(car);
				loadNotice();
			}
		}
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
		}
		return super.onOptionsItemSelected(item);
	}
}
