/*
 * Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation), made from the
 * android.location.Location that LocationManager reports (coordinates as given, no datum shift).
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

	/** Result types of a good fix; the stand-in's fixes are all GPS or network ones. */
	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final float speed;
	private final int locType;

	BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		radius = location.hasAccuracy() ? location.getAccuracy() : 0f;
		direction = location.hasBearing() ? location.getBearing() : 0f;
		speed = location.hasSpeed() ? location.getSpeed() * 3.6f : 0f;
		locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
	}

	public int getLocType() {
		return locType;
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
