/*
 * Stand-in for the Baidu map SDK's info window (com.baidu.mapapi.map.InfoWindow): an app view
 * shown on the map above a position; yOffset lifts it by that many pixels.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
