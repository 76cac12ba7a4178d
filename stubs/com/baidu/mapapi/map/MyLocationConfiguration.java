/*
 * Stand-in for the Baidu map SDK's my-location layer settings
 * (com.baidu.mapapi.map.MyLocationConfiguration). MapView draws the device position as a plain
 * dot whatever they say, so none of them is kept.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
