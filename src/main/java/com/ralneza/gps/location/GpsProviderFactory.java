/*
 * Returns one shared GpsProvider per type and source name: the first request creates a
 * SysGpsProvider or a MapabcGpsProvider, and later requests reuse it.
 */
package com.ralneza.gps.location;

import java.util.HashMap;
import java.util.Map;

/**
 * GPS适配工厂类
 */
public class GpsProviderFactory {
    public static final String GPS_SYS = "SYSTEM";
    public static final String GPS_MAPABC = "MAPABC";

    private static Map<String, GpsProvider> gpsProviderMap = new HashMap<String, GpsProvider>();

    public static GpsProvider getGpsProvider(String gpsType, String provider) {
        // The key keeps the caller's casing but the type match ignores case, so "system" and
        // "SYSTEM" with the same source give two instances; an unrecognised type returns null and
        // nothing is cached.
        String key = gpsType.concat(".").concat(provider);
        GpsProvider gpsProvider = gpsProviderMap.get(key);
        if (gpsProvider == null) {
            if (GPS_SYS.equalsIgnoreCase(gpsType)) {
                gpsProvider = new SysGpsProvider(provider);
                gpsProviderMap.put(key, gpsProvider);
            } else if (GPS_MAPABC.equalsIgnoreCase(gpsType)) {
                gpsProvider = new MapabcGpsProvider(provider);
                gpsProviderMap.put(key, gpsProvider);
            }
        }
        return gpsProvider;
    }

}
