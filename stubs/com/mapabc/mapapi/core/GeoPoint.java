/*
 * Stand-in for the Mapabc map SDK's com.mapabc.mapapi.core.GeoPoint: a position in
 * microdegrees (latitude and longitude times 1E6).
 */
package com.mapabc.mapapi.core;

public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
