/*
 * Stand-in for the Baidu map SDK's planned route (com.baidu.mapapi.search.core.RouteLine): the
 * points from start to end and the length along them in metres.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.DataFiles;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteLine {

	private final List<LatLng> points;
	private final int distance;

	protected RouteLine(List<LatLng> points) {
		this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
		double d = 0;
		for (int i = 1; i < points.size(); i++) {
			LatLng a = points.get(i - 1), b = points.get(i);
			d += DataFiles.distance(a.latitude, a.longitude, b.latitude, b.longitude);
		}
		this.distance = (int) Math.round(d);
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

	/** Length in metres. */
	public int getDistance() {
		return distance;
	}
}
