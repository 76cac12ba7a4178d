/*
 * Shows the phone and one chosen vehicle on a map. The phone marker and an accuracy circle come
 * from the intent extras. The vehicle's position is requested from the server while a loading
 * dialog is shown; the callback parses the reply and adds the vehicle marker. The phone and
 * vehicle buttons centre the map on the marker keyed "phone" or on the vehicle string.
 */
package com.ralneza.gps.remove;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mapabc.mapapi.map.MapActivity;
import com.mapabc.mapapi.map.MapView;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.map.MapUtil;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CarNearMapActivity extends MapActivity {
	private MapView mapView;
	private ProgressDialog loading;
	
	/**
	 * The vehicle string from the list screen; it is both the server query key and the vehicle
	 * marker's key.
	 */
	private String car;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_near_map);
		
		mapView = (MapView)findViewById(R.id.mapView);
		mapView.setMapGestureRotate(false);
		
		Bundle bundle = getIntent().getExtras();
		car = bundle.getString("car");
		Double lng = bundle.getDouble("lng");
		Double lat = bundle.getDouble("lat");
		Double acc = bundle.getDouble("acc");
		
		MapUtil.setToMap(this, mapView, "phone", lng, lat, null, 0, R.drawable.car_online, false);
		// The circle's radius is the accuracy reported with the phone's fix.
		MapUtil.addCircle(this, mapView, "circle", lng, lat, acc);
		
		showLoading("正在获取定位...");
		// The reply arrives in getGps, which dismisses the dialog opened just above.
		Server.getGps(this, car, getGps);
		
		ImageButton phoneIB = (ImageButton)findViewById(R.id.phoneIB);
    	phoneIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapUtil.center("phone", mapView);
			}
		});
    	
    	ImageButton carIB = (ImageButton)findViewById(R.id.carIB);
    	carIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This centres only after the callback has added a marker under this key.
				MapUtil.center(car, mapView);
			}
		});
	}
	
	private void showLoading(String msg) {
		loading = ProgressDialog.show(this, "", msg, true);
		loading.show();
	}
	
	@SuppressLint("ShowToast") 
	private void showTip(String msg) {
    	Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    }
	
	@Override
	protected void onDestroy() {
		// Markers are cleared when the screen goes away, so a pause and resume keeps them.
		MapUtil.removeAllFromMap(mapView);
		super.onDestroy();
	}
	
	// 获取车辆当前定位
	private Server getGps = new Server() {
		public void callback(String result) { 
			loading.dismiss();
			
			// The reply is JSON holding a response code and an entity.
			RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
			
			FileUtil.logMsg("定位查询返回结果：" + result);
			
			if("0".equals(rspEntity.getRspCode()))       //0表示系统异常
				ApplicationUtil.showTip(CarNearMapActivity.this, "系统异常，请确认网络是否正常！");
			else if("9".equals(rspEntity.getRspCode()))  //9表示未登录
				ApplicationUtil.showReloginDialog(CarNearMapActivity.this);
			else 
			{
				// The entity is itself a JSON string, parsed a second time below into field name
				// and value pairs.
				String gpsMapStr = rspEntity.getEntity(String.class);
				if(StringUtils.isBlank(gpsMapStr))
				{
					ApplicationUtil.showTip(CarNearMapActivity.this, "该车无定位数据！");
				}
				else 
				{
					Map<String,String> gpsMap = JSON.parseObject(gpsMapStr, HashMap.class);
					
					MapUtil.addCarToMap(CarNearMapActivity.this, mapView, car, gpsMap);
				}
			}
		}
	};
}
