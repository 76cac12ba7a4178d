/*
 * Stand-in for the Baidu map SDK's marker (com.baidu.mapapi.map.Marker): a picture at a position;
 * tapping it calls the map's OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	final LatLng position;
	final BitmapDescriptor icon;
	final float anchorX, anchorY;
	final Bundle extraInfo;
	final String title;

	Marker(MarkerOptions o) {
		position = o.position;
		icon = o.icon;
		anchorX = o.anchorX;
		anchorY = o.anchorY;
		title = o.title;
		extraInfo = o.extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	/** The Bundle given to the options' extraInfo, or null. */
	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public String getTitle() {
		return title;
	}
}
