/*
 * Stand-in for the Baidu map SDK's planned route (com.baidu.mapapi.search.core.RouteLine): the
 * points from start to end.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteLine {

	private final List<LatLng> points;

	protected RouteLine(List<LatLng> points) {
		this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public LatLng getStartLocation() {
		return points.get(0);
	}

	public LatLng getEndLocation() {
		return points.get(points.size() - 1);
	}
}
