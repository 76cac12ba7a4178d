/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), a device
 * service. It reports the position Android's LocationManager knows: start() delivers the newest
 * last-known fix of the "gps" and "network" providers (if there is one) and then every update
 * those providers report; requestOfflineLocation() delivers the last-known fix again. Listeners
 * hear fixes on the main thread after the call returns. Without location permission nothing is
 * delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean forBaiduMap;
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setForBaiduMap(boolean forBaiduMap) {
		this.forBaiduMap = forBaiduMap;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void start() {
		if (started)
			return;
		started = true;
		LocationManager manager = locationManager();
		if (manager != null) {
			for (String provider : PROVIDERS) {
				try {
					manager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0f, updates, Looper.getMainLooper());
				} catch (RuntimeException e) {
					// provider missing or no permission: this provider gives no updates
				}
			}
		}
		postLastKnown();
	}

	public boolean isStarted() {
		return started;
	}

	/** 0 when a fix was asked for, 1 when the client is not started. */
	public int requestOfflineLocation() {
		if (!started)
			return 1;
		postLastKnown();
		return 0;
	}

	public void stop() {
		if (!started)
			return;
		started = false;
		handler.removeCallbacksAndMessages(null);
		LocationManager manager = locationManager();
		if (manager != null) {
			try {
				manager.removeUpdates(updates);
			} catch (RuntimeException e) {
				// nothing was registered
			}
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void postLastKnown() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Location best = lastKnown();
				if (best != null)
					deliver(best);
			}
		});
	}

	/** The newest last-known fix of the gps and network providers, or null. */
	private Location lastKnown() {
		LocationManager manager = locationManager();
		if (manager == null)
			return null;
		Location best = null;
		for (String provider : PROVIDERS) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			} catch (RuntimeException e) {
				// provider missing or no permission
			}
		}
		return best;
	}

	private void deliver(Location location) {
		if (!started || location == null)
			return;
		BDLocation fix = new BDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
			listener.onReceiveLocation(fix);
	}
}
