/*
 * Static Baidu map helpers that launch turn-by-turn navigation into BNavigatorActivity, centre and
 * zoom the camera, and hide the built-in zoom buttons. They also show an info window and draw POI
 * or car-position markers through overlay managers. drawPoi and drawCarGps share one order: build
 * a manager over the data, register it for marker clicks, add its markers, then fit the camera to
 * them. No state is kept between calls.
 */
package com.ralneza.gps.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.ralneza.gps.activity.BNavigatorActivity;
import com.ralneza.gps.bean.CarGps;
import com.ralneza.gps.bean.PoiLngLat;
import com.ralneza.gps.map.CarGpsOverlayManager;
import com.ralneza.gps.map.PoiOverlayManager;

import java.util.List;

public class BaiduUtil {

  /**
   * Fallback zoom for setDefaultZoom when 0 is passed.
   */
  public final static float defaultZoom = 19;

  /**
   * Starts navigation between the two points; when the SDK is ready it calls onJumpToNavigator,
   * which opens BNavigatorActivity with the SDK's config bundle as extras. The downloader callback
   * does nothing.
   */
  public static void navi(final Activity ctx, BNaviPoint startPoint, BNaviPoint endPoint) {
    BaiduNaviManager.getInstance().launchNavigator(ctx, startPoint, endPoint, 1, true, 1,
        new BaiduNaviManager.OnStartNavigationListener() {

          @Override
          public void onJumpToNavigator(Bundle configParams) {
            try {
              Intent intent = new Intent(ctx, BNavigatorActivity.class);
              intent.putExtras(configParams);
              ctx.startActivity(intent);
            } catch (Exception e) {
              // A failed start is only logged, with the exception message used as both tag and
              // text.
              Log.e(e.getMessage(), e.getMessage());
            }

          }

          @Override
          public void onJumpToDownloader() {
          }
        });
  }

  /**
   * Finds the first ZoomControls among the MapView's direct children and shows it or sets it GONE.
   */
  public static void setZoomControl(MapView mapView, boolean visiable) {

    int childCount = mapView.getChildCount();
    View zoom = null;

    for (int i = 0; i < childCount; i++) {
      View child = mapView.getChildAt(i);
      if (child instanceof ZoomControls) {
        zoom = child;
        break;
      }
    }
    if (visiable) {
      zoom.setVisibility(View.VISIBLE);
    } else {
      zoom.setVisibility(View.GONE);
    }
  }


  /**
   * Applies at once, without animation; a zoomLevel of 0.0 sets only the target.
   */
  public static void setCenter(BaiduMap baiduMap, LatLng cenpt, float zoomLevel) {


    //定义地图状态
    MapStatus mMapStatus;
    if (zoomLevel != 0.0f) {
      mMapStatus = new MapStatus.Builder()
          .target(cenpt)
          .zoom(zoomLevel)
          .build();
    } else {
      mMapStatus = new MapStatus.Builder()
          .target(cenpt)
          .build();
    }


    //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

    //改变地图状态
    baiduMap.setMapStatus(mMapStatusUpdate);

  }

  public static void setDefaultZoom(BaiduMap baiduMap, float zoom) {
    // Zero selects defaultZoom: e.g. 15 animates to 15, while 0 animates to 19.
    float zoomLevel = zoom != 0 ? zoom : defaultZoom;
    MapStatus ms = new MapStatus.Builder().zoom(zoomLevel).build();

    MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
    baiduMap.animateMapStatus(msu);

  }

  /**
   * Shows view at pt with zero vertical offset and pans there; the window is returned so callers
   * can show it again.
   */
  public static InfoWindow showInWindow(BaiduMap baiduMap, LatLng pt, View view) {

    //创建InfoWindow
    InfoWindow mInfoWindow = new InfoWindow(view, pt, 0);
    //显示InfoWindow
    baiduMap.showInfoWindow(mInfoWindow);
    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(pt);
    baiduMap.animateMapStatus(msu);
    return mInfoWindow;
  }

  /**
   * 步行轨迹
   *
   * @param baiduMap
   * @param list
   */
  public static void drawWalkLine(final BaiduMap baiduMap, List<LatLng> list) {
    baiduMap.clear();
    WalkingRouteOverlay overLay = new WalkingRouteOverlay(baiduMap);

    overLay.zoomToSpan();
  }

  public static void drawPoi(BaiduMap baiduMap, Context context, List<PoiLngLat> data) {
    OverlayManager routeOverlay = new PoiOverlayManager(context, baiduMap,
        data);
    // The overlay manager handles marker taps on this map, so it is registered before its markers
    // are added.
    baiduMap.setOnMarkerClickListener(routeOverlay);
    routeOverlay.addToMap();
    // ZoomToSpan runs after addToMap so it fits the camera to the markers just added.
    routeOverlay.zoomToSpan();
  }

  public static void drawCarGps(BaiduMap baiduMap, Context context, List<CarGps> data) {
    OverlayManager routeOverlay = new CarGpsOverlayManager(context, baiduMap,
        data);
    baiduMap.setOnMarkerClickListener(routeOverlay);
    routeOverlay.addToMap();
    // Same order as drawPoi, over car positions instead of POIs.
    routeOverlay.zoomToSpan();
  }


}
