/*
 * Shows a Baidu MapView and runs a single POI keyword search in a city. The results go only to the
 * log. The activity forwards its resume, pause and destroy lifecycle calls to the MapView.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ralneza.gps.R;

import java.util.List;

/**
 * 百度地图 POI 检索
 */
public class BaiduMapActivity extends Activity {
	
	private MapView mapView;
	private BaiduMap baiduMap;

	private PoiSearch mPoiSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.car_map_baidu_test);
		this.mapView = (MapView)this.findViewById(R.id.bmapView);
		this.mPoiSearch = PoiSearch.newInstance();
		
		this.mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// A null bundle means this is the first creation. The search therefore runs once and is
		// skipped when the activity is recreated from saved state.
		if (savedInstanceState == null) {
			this.mPoiSearch.searchInCity((new PoiCitySearchOption()).city("北京").keyword("美食").pageNum(10));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mapView.onResume();
		
		// The BaiduMap is taken from the MapView on every resume, and its map type is set again
		// each time.
		this.baiduMap = this.mapView.getMap();
		this.baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView must receive the activity's lifecycle calls so the map can pause and release
		// its resources together with the screen.
		this.mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.mapView.onDestroy();
	}
	
	private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener(){

		@Override
		public void onGetPoiResult(PoiResult result) {
			List<PoiInfo> list = result.getAllPoi();
			for (PoiInfo poiInfo : list) {
				// Each POI's uid forms part of the log tag, and its address is the message.
				// Nothing is displayed.
				Log.e("poi id -->" + poiInfo.uid,poiInfo.address);
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
		
	};
}
