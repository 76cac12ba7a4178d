/*
 * History track of one vehicle. The vehicle comes from VhcSelectorNew ("carId"), starting with the
 * default car; start and end time are picked with DateTimeSelectorDialog and shown as
 * yyyy-MM-dd HH:mm (start of today and now at first). The trace button asks Server.queryGpsHis
 * with yyyy-MM-dd HH:mm:ss times; the reply's "list" holds the track points (CarGps, in time
 * order), whose Baidu coordinates BaibuMapUtil.drawLine draws as a polyline with start and end
 * markers. No point in the range clears the map and says so.
 */
package com.ralneza.gps.activity;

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
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.CarGps;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.BaibuMapUtil;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.VhcSelectorNew;
import com.ralneza.gps.widget.dialog.DateTimeSelectorDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 历史轨迹
 */
public class CarMapHisActivity extends Activity {

	private TextView carCode;
	private TextView startDate;
	private TextView endDate;
	private Button traceBtn;
	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Shown while the track is asked for and dismissed by hisServer.
	 */
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_map_his);
		carCode = (TextView) findViewById(R.id.carCode);
		startDate = (TextView) findViewById(R.id.startDate);
		endDate = (TextView) findViewById(R.id.endDate);
		traceBtn = (Button) findViewById(R.id.traceBtn);
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();

		carCode.setText(ShareConfig.getDefaultCar(this));
		// DateTimeSelectorDialog starts from the text of its view, so both views get a time first.
		Date now = new Date();
		try {
			startDate.setText(DateUtil.parse(now, DateUtil.Y_M_D) + " 00:00");
			endDate.setText(DateUtil.parse(now, DateUtil.YMD_HM));
		} catch (Exception e) {
			FileUtil.logMsg("轨迹时间初始化失败:" + e.getMessage());
		}

		carCode.setOnClickListener(carSelectListener);
		startDate.setOnClickListener(dateClickListener);
		endDate.setOnClickListener(dateClickListener);
		traceBtn.setOnClickListener(traceBtnClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AppC.REQUEST_CAR && resultCode == RESULT_OK) {
			carCode.setText(data.getStringExtra("carId"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener carSelectListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(CarMapHisActivity.this, VhcSelectorNew.class), AppC.REQUEST_CAR);
		}
	};

	private View.OnClickListener dateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new DateTimeSelectorDialog(CarMapHisActivity.this, (TextView) v, DateUtil.YMD_HM).show();
		}
	};

	private View.OnClickListener traceBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String vhcCode = carCode.getText().toString();
			if (StringUtils.isBlank(vhcCode)) {
				ApplicationUtil.showTip(CarMapHisActivity.this, "请选择车辆!");
			} else {
				loading = ApplicationUtil.showLoading(CarMapHisActivity.this, "正在查询轨迹...");
				Server.queryGpsHis(CarMapHisActivity.this, vhcCode, getServerTime(startDate), getServerTime(endDate), hisServer);
			}
		}
	};

	/**
	 * The view's yyyy-MM-dd HH:mm as yyyy-MM-dd HH:mm:ss; text that does not parse is sent as it is.
	 */
	private String getServerTime(TextView dateView) {
		String text = dateView.getText().toString();
		try {
			return DateUtil.parse(DateUtil.parse(DateUtil.YMD_HM, text), DateUtil.YMD_HMS);
		} catch (Exception e) {
			return text;
		}
	}

	private Server hisServer = new Server() {
		@Override
		public void callback(String result) {
			loading.dismiss();
			RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
			if ("9".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showReloginDialog(CarMapHisActivity.this);
			} else if (!AppC.RSP_SUCCESS.equals(rspEntity.getRspCode())) {
				ApplicationUtil.showTip(CarMapHisActivity.this, rspEntity.getRspDesc());
			} else {
				List<CarGps> gpsList = rspEntity.getList(new TypeReference<List<CarGps>>() {
				});
				// Points without Baidu coordinates cannot be placed and are left out.
				List<LatLng> points = new ArrayList<LatLng>();
				if (gpsList != null) {
					for (CarGps gps : gpsList) {
						if (StringUtils.isNotBlank(gps.getBlat()) && StringUtils.isNotBlank(gps.getBlng())) {
							points.add(new LatLng(Double.parseDouble(gps.getBlat()), Double.parseDouble(gps.getBlng())));
						}
					}
				}
				if (points.isEmpty()) {
					baiduMap.clear();
					ApplicationUtil.showTip(CarMapHisActivity.this, "该时间段内没有轨迹数据！");
				} else {
					BaibuMapUtil.drawLine(baiduMap, points);
				}
			}
		}
	};
}
