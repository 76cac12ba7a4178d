/*
 * Stand-in for the Baidu map SDK's walking-route overlay (com.baidu.mapapi.overlayutil
 * .WalkingRouteOverlay): draws the line of a WalkingRouteLine with a start and an end marker.
 * Subclasses give the marker pictures through getStartMarker / getTerminalMarker (null: a plain
 * dot).
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {

	private WalkingRouteLine routeLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (routeLine == null)
			return options;
		options.add(new PolylineOptions().points(routeLine.getPoints()).width(10).color(0xAA1E6FD9));
		options.add(new MarkerOptions().position(routeLine.getStartLocation()).icon(getStartMarker()).title("起点"));
		options.add(new MarkerOptions().position(routeLine.getEndLocation()).icon(getTerminalMarker()).title("终点"));
		return options;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/** A tap on the route's own start or end marker is taken as handled. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return isOnMap(marker);
	}
}
