/*
 * Builds a vehicle's info text and status icon from a string-keyed record and keeps one marker
 * overlay and one circle overlay per IMEI on a MapView. The static maps are shared by every call.
 * Because of that, addCarToMap and setToMap move an existing marker instead of stacking a new one.
 * The remove methods take off both the overlay and the child views it attached.
 */
package com.ralneza.gps.map;

import android.content.Context;

import com.mapabc.mapapi.map.MapView;
import com.ralneza.gps.R;
import com.ralneza.gps.util.GpsUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapUtil {

    /**
     * Keyed by IMEI. Concurrent maps let removeAllFromMap remove entries while iterating their key
     * sets without a ConcurrentModificationException.
     */
    private static Map<String, MarkerOverlay> markerMap    = new ConcurrentHashMap<String, MarkerOverlay>();
    private static Map<String, CircleOverlay> circleMap    = new ConcurrentHashMap<String, CircleOverlay>();

    /**
     * Every field is read and parsed before setToMap runs, so a missing or malformed value throws
     * and leaves the map unchanged.
     */
    public static void addCarToMap(Context context, MapView mapView, String imei, Map<String, String> car) {
        double lng = Double.parseDouble(car.get("glng"));
        double lat = Double.parseDouble(car.get("glat"));
        String text = "车牌：" + imei;
        text += "\n车队：" + car.get("teamName");
        text += "\n卡号：" + car.get("simCode");
        text += "\n终端：" + car.get("tmnId");
        String signal = GpsUtil.getGpsSignal(new Integer(car.get("satlCount"))) + GpsUtil.getGsmSignal(new Integer(car
                .get("gsmCount")));
        text += "\n信号：" + signal;

        text += "\nACC：" + ("1".equals(car.get("acc")) ? "点火" : "熄火");
        text += "\n\n时间：" + car.get("rptTime");
        // The address is semicolon-separated into up to three parts, and each labelled line is
        // added only if that part exists.
        String[] address = car.get("addr").split(";");
        if (address.length > 0) {
            text += "\n省市：" + address[0];
        }
        if (address.length > 1) {
            text += "\n道路：" + address[1];
        }
        if (address.length > 2) {
            // A long third part is cut at its last comma, at most twice. For example, the
            // 20-character "aaaaaaaaaa,bbbbb,ccc" becomes "aaaaaaaaaa,bbbbb" (16 characters, still
            // over 15) and then "aaaaaaaaaa".
            if (address[2].length() > 15 && address[2].lastIndexOf(",") != -1) {
                address[2] = address[2].substring(0, address[2].lastIndexOf(","));
                if (address[2].length() > 15 && address[2].lastIndexOf(",") != -1) {
                    address[2] = address[2].substring(0, address[2].lastIndexOf(","));
                }
            }
            text += "\n附近：" + address[2];
        }
        text += "\n速度：" + car.get("speed") + "公里/小时";
        // Distance since preMile in whole kilometres, truncated by integer division: mile 125400
        // and preMile 100000 give 25.
        long mile = (Long.parseLong(car.get("mile")) - Long.parseLong(car.get("preMile"))) / 1000;
        text += "\n日程：" + mile + "公里";

        int rotate = Integer.parseInt(car.get("angle"));
        int icon = getIcon(Integer.parseInt(car.get("speed")), car.get("state"));
        // The heading is dropped for the stop icon so it is drawn unrotated.
        if (icon == R.drawable.gps_stop) {
            rotate = 0;
        }
        setToMap(context, mapView, imei, lng, lat, text, rotate, icon, true);
    }

    /**
     * A null or unknown state falls back to the off icon. In state "1", a speed below 5, such as
     * 3, picks the stop icon and 5 or more picks the run icon.
     */
    private static int getIcon(int speed, String state) {
        //状态（0:未定位、1:正常定位、2:报警）
        int icon = R.drawable.gps_off;
        if ("0".equals(state)) {
            icon = R.drawable.gps_off;
        } else if ("1".equals(state)) {
            icon = speed < 5 ? R.drawable.gps_stop : R.drawable.gps_run;
        } else if ("2".equals(state)) {
            icon = R.drawable.gps_alarm;
        }
        return icon;
    }

    /**
     * Creates an overlay the first time an IMEI is seen, otherwise moves and redraws the existing
     * one in place. forCenter then pans the map to the marker's point.
     */
    public static void setToMap(Context context, MapView mapView, String imei, double lng, double lat, String text,
            int rotate, int icon, boolean forCenter) {
        MarkerOverlay markerOverlay = markerMap.get(imei);
        if (null == markerOverlay) {
            markerOverlay = new MarkerOverlay(context, lng, lat, text, rotate, icon);
            mapView.getOverlays().add(markerOverlay);
        } else {
            markerOverlay.change(mapView, lng, lat, text, rotate, icon);
        }
        markerMap.put(imei, markerOverlay);
        if (forCenter) {
            mapView.getController().setCenter(markerOverlay.getGeoPoint());
        }
    }

    /**
     * The label and icon are child views of the MapView itself, so they must be removed as well as
     * the overlay.
     */
    public static void removeFromMap(MapView mapView, String imei) {
        MarkerOverlay markerOverlay = markerMap.remove(imei);
        if (null != markerOverlay) {
            markerOverlay.removeView(mapView);
            mapView.getOverlays().remove(markerOverlay);
        }
    }

    public static void removeAllFromMap(MapView mapView) {
        for (String imei : markerMap.keySet()) {
            removeFromMap(mapView, imei);
        }
        for (String imei : circleMap.keySet()) {
            // Circles attach no child views, so removing the overlay from the list is enough.
            mapView.getOverlays().remove(circleMap.remove(imei));
        }
    }

    public static void center(String imei, MapView mapView) {
        MarkerOverlay markerOverlay = markerMap.get(imei);
        if (null != markerOverlay) {
            mapView.getController().setCenter(markerOverlay.getGeoPoint());
        }
    }

    /**
     * Keeps at most one circle per IMEI: an earlier circle is taken off the map before the new one
     * replaces it in circleMap.
     */
    public static void addCircle(Context context, MapView mapView, String imei, double lng, double lat, double radius) {
        CircleOverlay co = circleMap.get(imei);
        if (null != co) {
            mapView.getOverlays().remove(co);
        }
        co = new CircleOverlay(lng, lat, radius);
        mapView.getOverlays().add(co);
        circleMap.put(imei, co);
    }
}
