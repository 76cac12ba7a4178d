/*
 * Stand-in for the Baidu map SDK's line overlay (com.baidu.mapapi.map.Polyline), drawn by MapView
 * through its points.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline extends Overlay {

	final List<LatLng> points;
	final int width;
	final int color;

	Polyline(PolylineOptions o) {
		points = Collections.unmodifiableList(new ArrayList<LatLng>(o.points));
		width = o.width;
		color = o.color;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
