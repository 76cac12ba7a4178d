/*
 * Shows live GPS details for one vehicle inside the map screen. The vehicle code comes from the
 * "vhcCode" argument and is stored as the tag of the time view. On resume, and whenever the host
 * calls refreshGps, the fragment gets the latest CarGps for that code from the host activity and
 * fills in the labels. The back button hands control back to the host through goBack.
 */
package com.ralneza.gps.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.CarGps;
import com.ralneza.gps.util.GpsUtil;

import org.apache.commons.lang3.StringUtils;

public class MapCarDetailFragment extends Fragment {
	
	private View view;
	private TextView gpsTimeView;
	private TextView speedView;
	private TextView drctView;
	private TextView satlSignView;
	private TextView gpsSignView;
	private TextView proCityView;
	private TextView roadView;
	private TextView nearbyView;
	private TextView dayMileView;
	private TextView totalMileView;
	private Button backBtnView;
	
	private MapCarListFragment.OnCarSelectedListener listener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnCarSelectedListener; any other host fails this cast
		// with a ClassCastException.
		listener = (MapCarListFragment.OnCarSelectedListener) activity;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.car_map_real_store_item_next, null);
		backBtnView = (Button)view.findViewById(R.id.backBtn);
		gpsTimeView = (TextView)view.findViewById(R.id.gpsTimeView);
		speedView = (TextView)view.findViewById(R.id.speedView);
		drctView = (TextView)view.findViewById(R.id.drctView);
		satlSignView = (TextView)view.findViewById(R.id.satlSignView);
		gpsSignView = (TextView)view.findViewById(R.id.gpsSignView);
		proCityView = (TextView)view.findViewById(R.id.proCityView);
		roadView = (TextView)view.findViewById(R.id.roadView);
		nearbyView = (TextView)view.findViewById(R.id.nearbyView);
		dayMileView = (TextView)view.findViewById(R.id.dayMileView);
		totalMileView = (TextView)view.findViewById(R.id.totalMileView);
		
		Bundle params = getArguments();
		if (null != params) {
			String carCode = params.getString("vhcCode");
			// The time view's tag is the only place the vehicle code is kept, and refreshGps reads
			// it back from there.
			gpsTimeView.setTag(carCode);
		}
		
		backBtnView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				listener.goBack();
				
			}
			
		});
		
		return view;
	}
	
	/**
	 * Does nothing when the host has no GPS record for the stored code.
	 */
	public void refreshGps() {
		
		String carCode = (String)gpsTimeView.getTag(); 
		CarGps carGps = listener.getCarGps(carCode);
		if (carGps != null) {
			gpsTimeView.setText("定位时间：" + carGps.getRptTime());
			speedView.setText("速度：" + carGps.getSpeed() + "公里/小时      ");
			drctView.setText("方向："+GpsUtil.getDrivePos(carGps.getAngle()));
			// The GSM and satellite counts arrive as strings and are parsed as ints, so a
			// non-numeric value throws here; replaceAll strips the label the helper adds, because
			// this line adds its own.
			satlSignView.setText("通讯信号："+GpsUtil.getGsmSignal(Integer.parseInt(carGps.getGsmCount())).trim().replaceAll("通讯信号", ""));
			gpsSignView.setText("定位信号："+GpsUtil.getGpsSignal(Integer.parseInt(carGps.getSatlCount())).replaceAll("定位信号", ""));
			proCityView.setText(carGps.getProvince());
			roadView.setText(StringUtils.isNotBlank(carGps.getRoad()) ? carGps.getRoad() : "道路：");
			nearbyView.setText(StringUtils.isNotBlank(carGps.getNearby()) ? carGps.getNearby() : "附近：");
			// Today's mileage is (mile − preMile) / 1000; for example, mile "25000" and preMile
			// "20000" give 5.0 公里.
			dayMileView.setText("当天里程："+((Double.parseDouble(carGps.getMile())-Double.parseDouble(carGps.getPreMile()))/1000)+"公里");
			totalMileView.setText("总里程："+(Double.parseDouble(carGps.getMile())/1000)+"公里");
			view.invalidate();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only when a vehicle code was supplied in the arguments.
		if (gpsTimeView.getTag() != null) {
			refreshGps();
		}
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
