/*
 * Stand-in for the Mapabc map SDK's com.mapabc.mapapi.location.LocationManagerProxy: instead of
 * the vendor's positioning it passes on what Android's LocationManager knows. A listener gets the
 * last known position of the provider at once (posted to the main thread) and then every update
 * the LocationManager reports. Mapabc's "lbs" provider, which Android lacks, is served by
 * Android's network provider.
 */
package com.mapabc.mapapi.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	static final String LBS_PROVIDER = "lbs";

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();

	private LocationManagerProxy(Context context) {
		this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(
				Context.LOCATION_SERVICE);
	}

	/** The key is not checked: there is no vendor service to show it to. */
	public static LocationManagerProxy getInstance(Context context, String apiKey) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final LocationListener listener) {
		String androidProvider = LBS_PROVIDER.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		listeners.add(listener);
		locationManager.requestLocationUpdates(androidProvider, minTime, minDistance, listener, Looper.getMainLooper());
		final Location last = locationManager.getLastKnownLocation(androidProvider);
		if (last != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listeners.contains(listener)) {
						listener.onLocationChanged(last);
					}
				}
			});
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		locationManager.removeUpdates(listener);
	}

	/** Stops every update this proxy asked for. */
	public void destory() {
		for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
			removeUpdates(listener);
		}
	}
}
