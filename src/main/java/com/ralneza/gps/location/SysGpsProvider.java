/*
 * Location source backed by the platform LocationManager, which all instances share through a
 * static reference created on first use.
 */
package com.ralneza.gps.location;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.util.Log;

import com.ralneza.gps.R;

/**
 * 安卓系统自带定位类
 */
public class SysGpsProvider extends GpsProvider {
    public static final String TYPE_GPS = LocationManager.GPS_PROVIDER;         //gps
    public static final String TYPE_WIFI = LocationManager.NETWORK_PROVIDER;    //network

    private static LocationManager locationManager = null;

    public static LocationManager getInstance(Context context) {
        if (locationManager == null) {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    public SysGpsProvider(String provider) {
        super(provider);
    }

    @Override
    public void startListening(Context context) {
        super.startListening(context);
        getInstance(context);
        // A disabled source is only logged, and the request below is still made.
        if (!locationManager.isProviderEnabled(provider)) {
            Log.e("定位类型:" + provider, "未开启");
        }
        // The resource holds the interval in seconds, and multiplying by 1000 gives milliseconds,
        // so "30" yields 30000; the minimum distance between updates is 0.5 metres.
        int minTime = Integer.parseInt(context.getResources().getString(R.string.gpsRptItv)) * 1000;
        locationManager.requestLocationUpdates(provider, minTime, 0.5f, this);
    }

    @Override
    public void stopListening() {
        super.stopListening();
        locationManager.removeUpdates(this);
    }


    /**
     * Asks the shared manager for the best enabled source with fine accuracy, low power, speed and
     * bearing but no altitude; it reads the static manager, so getInstance must have run first.
     */
    public static String getProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setSpeedRequired(true);
        criteria.setBearingRequired(true);
        return locationManager.getBestProvider(criteria, true);
    }
}
