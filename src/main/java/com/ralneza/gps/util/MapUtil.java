package com.ralneza.gps.util;

public class MapUtil {


    /**
     * Returns metres: kilometres times 1000.
     */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        return distance(lon1, lat1, lon2, lat2, 'K') * 1000;
    }


    /**
     * 计算两点之间的距离：
     *
     * :: Takes two points on the Earth specified by latitude and longitude and finds their distance along the surface using the great-circle formula.
     * ::
     * :: UNIT should be expressed as 'N' for nautical miles,
     * :: 'K' for kilometres,
     * :: or 'M' for statute miles.
     */
    public static double distance(double lon1, double lat1, double lon2, double lat2, char unit) {
        double theta = lon1 - lon2;
        // Spherical law of cosines; for nearly identical points rounding can push the value just
        // over 1, so it is held at 1 (distance 0) before acos, which would return NaN.
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.min(dist, 1));
        dist = rad2deg(dist);
        // One degree of arc equals 60 nautical miles, times 1.1515 to give statute miles; any unit
        // other than 'K' or 'N' stays in statute miles.
        dist = dist * 60 * 1.1515;
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    /*::  This function converts decimal degrees to radians             :*/
    public static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /*::  This function converts radians to decimal degrees             :*/
    public static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
