/*
 * Stand-in for the Baidu map SDK's marker (com.baidu.mapapi.map.Marker): a picture at a position;
 * tapping it calls the map's OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	final LatLng position;
	final BitmapDescriptor icon;
	final float anchorX, anchorY;
	final String title;
	final boolean flat;

	Marker(MarkerOptions o) {
		position = o.position;
		icon = o.icon;
		anchorX = o.anchorX;
		anchorY = o.anchorY;
		title = o.title;
		flat = o.flat;
		extraInfo = o.extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
