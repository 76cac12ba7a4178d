/*
 * Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation), made from the
 * android.location.Location that LocationManager reports (coordinates as given, no datum shift).
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final float speed;

	BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		radius = location.hasAccuracy() ? location.getAccuracy() : 0f;
		direction = location.hasBearing() ? location.getBearing() : 0f;
		speed = location.hasSpeed() ? location.getSpeed() * 3.6f : 0f;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	/** Heading in degrees, 0 when unknown. */
	public float getDirection() {
		return direction;
	}

	/** Speed in km/h, 0 when unknown. */
	public float getSpeed() {
		return speed;
	}
}
