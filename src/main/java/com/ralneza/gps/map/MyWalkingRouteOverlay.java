package com.ralneza.gps.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.ralneza.gps.R;

/**
 * 步行路线图层：起点、终点使用本应用的图标
 */
public class MyWalkingRouteOverlay extends WalkingRouteOverlay {

	public MyWalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	@Override
	public BitmapDescriptor getStartMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.poi_icon_st);
	}

	@Override
	public BitmapDescriptor getTerminalMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.poi_icon_en);
	}
}
