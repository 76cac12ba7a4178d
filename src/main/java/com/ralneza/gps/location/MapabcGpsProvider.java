package com.ralneza.gps.location;

import android.content.Context;

import com.mapabc.mapapi.location.LocationManagerProxy;
import com.ralneza.gps.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 高德地图GPS定位实现类
 */
public class MapabcGpsProvider extends GpsProvider {
    public static final String TYPE_GPS = "gps";
    public static final String TYPE_NETWORK = "network";
    public static final String TYPE_LBS = "lbs";

    private static LocationManagerProxy proxy = null;
    // Instances listening through the shared proxy.
    private static final Set<MapabcGpsProvider> listening = new HashSet<MapabcGpsProvider>();

    /**
     * One proxy is shared by every instance of this class and is created lazily with the API key
     * from resources.
     */
    public static LocationManagerProxy getInstance(Context context) {
        if (proxy == null) {
            String apiKey = context.getResources().getString(R.string.maps_api_key);
            proxy = LocationManagerProxy.getInstance(context, apiKey);
        }
        return proxy;
    }

    public MapabcGpsProvider(String provider) {
        super(provider);
    }

    @Override
    public void startListening(Context context) {
        super.startListening(context);
        getInstance(context);
        listening.add(this);
        // gpsRptItv is in seconds; for example 5 becomes 5000 ms. The 0.5f is the minimum distance
        // in metres between updates.
        int minTime = Integer.parseInt(context.getResources().getString(R.string.gpsRptItv)) * 1000;
        proxy.requestLocationUpdates(provider, minTime, 0.5f, this);
    }

    @Override
    public void stopListening() {
        super.stopListening();
        // The shared proxy is destroyed only when this instance has no handlers left and no other
        // instance still listens through it; after that, the next startListening makes a new one.
        listening.remove(this);
        if (proxy != null) {
            proxy.removeUpdates(this);
            if (handlerList.size() == 0 && listening.isEmpty()) {
                proxy.destory();
                proxy = null;
            }
        }
    }
}
