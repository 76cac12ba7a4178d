/*
 * Helpers that drive a Baidu map view for vehicle tracking: centring and zooming the camera,
 * hiding the built-in zoom buttons, drawing a track line with start and end markers, and showing
 * one car. showCarInMap turns a string map of a car's last report into a multi-line text panel,
 * filtered by SharedPreferences switches. It wraps that panel in an info window via showInWindow,
 * places a rotated status icon chosen by getIcon, and pans to the car. getMultiLineStr wraps long
 * fields into indented lines for that panel. All methods are static and keep no state beyond the
 * map objects passed in.
 */
package com.ralneza.gps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.ralneza.gps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BaibuMapUtil {

  /**
   * Zoom level applied by setDefaultZoom.
   */
  public final static float defaultZoom = 19;

  /**
   * Scans the MapView's direct children for the first ZoomControls and shows it, or sets it GONE
   * so it also gives up its layout space.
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
    if(visiable){
    	zoom.setVisibility(View.VISIBLE);
    }else{
    	zoom.setVisibility(View.GONE);
    }
  }


  /**
   * Moves the camera to cenpt at once, without animation; a zoomLevel of exactly 0.0 means no zoom
   * was given, so the builder gets only the target.
   */
  public static void setCenter(BaiduMap baiduMap, LatLng cenpt, float zoomLevel) {


    //定义地图状态
    MapStatus mMapStatus;
    if(zoomLevel != 0.0f){
    	mMapStatus = new MapStatus.Builder()
        .target(cenpt)
        .zoom(zoomLevel)        
        .build();
    }else{
    	 mMapStatus = new MapStatus.Builder()
         .target(cenpt)     
         .build();
    }
   

    //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

    //改变地图状态
    baiduMap.setMapStatus(mMapStatusUpdate);

  }
  /**
   * Animates to zoom 19 (defaultZoom); only the zoom is put in the builder, not a target.
   */
  public static void setDefaultZoom(BaiduMap baiduMap) {
    MapStatus ms = new MapStatus.Builder().zoom(defaultZoom).build();

    MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
    baiduMap.animateMapStatus(msu);

  }

  /**
   * Map must hold numeric strings for blng, blat, angle, speed, mile, preMile, gsmCount and
   * satlCount, and a semicolon-separated addr; a missing or non-numeric value makes parsing throw.
   * Integer.parseInt reads speed, so it must be an integer string. Each panel line can be turned
   * off by its real_isShow_* preference, and each one defaults to shown.
   */
  public static void showCarInMap(final BaiduMap baiduMap, Context context, String vhcCode, Map<String, String> map, int userType) {
     
	  
	final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context); 
    double lng = Double.parseDouble(map.get("blng"));
    double lat = Double.parseDouble(map.get("blat"));
    // LatLng takes latitude first, so blat and blng go in the reverse of the order they were read.
    LatLng carPt = new LatLng(lat, lng);
  
    String strvehicle = "车牌：" + vhcCode;
    if(sharedPref.getBoolean("real_isShow_vhcAlias", true)){
    	strvehicle += "\n车名：" + (map.containsKey("vhcAlias")? map.get("vhcAlias") : "");
    }
    if(sharedPref.getBoolean("real_isShow_team", true)){
    	strvehicle += "\n车队：" + map.get("teamName");
    }
    if(sharedPref.getBoolean("real_isShow_simCode", true)){
    	// The SIM line is left out only when the user is the vehicle user type and the server URL
    	// contains one specific host; any other user type or server shows it.
    	if (userType != Integer.parseInt(ShareConfig.USER_TYPE_VHC) || !ShareConfig.getServerUrl(context).contains("203.0.113.21")) {
    		strvehicle += "\n卡号：" + map.get("simCode");
    	}
    }
    if(sharedPref.getBoolean("real_isShow_tmnCode", true)){
    	strvehicle += "\n终端：" + map.get("tmnId");
    }
    
    if(sharedPref.getBoolean("real_isShow_drvInfo", true)){    	
      // A missing driver name is padded with six spaces so the label keeps some width; the phone
      // part is added only when it is non-blank.
      String driver = map.get("drvName") == null ? "      " : map.get("drvName");
      String phone = map.get("drvPhone") == null ? "" : map.get("drvPhone");
      strvehicle += "\n驾驶员：" + driver;
      if (StringUtils.isNotBlank(phone)) {
        strvehicle += " 电话:" + phone;
      }
    }
    
    strvehicle += "\n\n时间：" + map.get("rptTime");
    
    if(sharedPref.getBoolean("real_isShow_signStts", true)){
      strvehicle += "\n信号：" + GpsUtil.getGsmSignal(new Integer(map.get("gsmCount"))) + GpsUtil.getGpsSignal(new Integer(map.get("satlCount")));
    }
    if(sharedPref.getBoolean("real_isShow_acc", true)){
      strvehicle += "\nACC：" + ("1".equals(map.get("acc")) ? "点火" : "熄火");
    }
    
    // Addr holds up to three segments: province and city, road, and nearby place; a missing
    // segment just drops its line.
    String[] addrs = map.get("addr").split(";");
    if (sharedPref.getBoolean("real_isShow_city", true) && addrs.length>0) {
      strvehicle += "\n省市：" + addrs[0];
    }
    if (sharedPref.getBoolean("real_isShow_road", true) && addrs.length>1) {
      strvehicle += "\n" + getMultiLineStr(addrs[1], 20, "道路：");
    }
    if (sharedPref.getBoolean("real_isShow_nearby", true) && addrs.length>2) {
      // Nearby text over 15 characters is cut at its last comma, and cut once more if still over
      // 15. For example, three 7-character places (23 characters) lose the last one, leaving 15
      // characters, so no second cut happens.
      if(addrs[2].length()>15 && addrs[2].lastIndexOf(",")!=-1){
        addrs[2] = addrs[2].substring(0, addrs[2].lastIndexOf(","));
        if(addrs[2].length()>15 && addrs[2].lastIndexOf(",")!=-1){
          addrs[2] = addrs[2].substring(0, addrs[2].lastIndexOf(","));
        }
      }
      // No leading "\n" here because getMultiLineStr starts its result with one.
      strvehicle += getMultiLineStr(addrs[2], 20, "附近：");
    }
    
    if(sharedPref.getBoolean("real_isShow_speed", true)){
    	strvehicle += "\n速度：" + map.get("speed") + "公里/小时";    	
   
    }
    if(sharedPref.getBoolean("real_isShow_dayMile", true)){
    	// Both odometer values are truncated to whole numbers, subtracted and divided by 1000 in
    	// integer arithmetic; e.g. mile 152300.0 and preMile 120000.0 give 32300 / 1000 = 32.
    	long dayMile = (Double.valueOf(map.get("mile")).longValue() - Double.valueOf(map.get("preMile")).longValue())/1000;
    	strvehicle += "\n当天里程：" + dayMile + "公里";
    }   
    if(sharedPref.getBoolean("real_isShow_totalMile", true)){
    	strvehicle += "\n总里程：" +  Double.valueOf(map.get("mile")).longValue()/1000 + "公里";
    }    
    if(sharedPref.getBoolean("real_isShow_alarm", true)){
      String alarmStr = "";
      // AlarmList is a JSON array of strings joined with ";". With no alarms, alarmStr stays empty
      // and getMultiLineStr returns "", so no alarm line appears.
      if(map.containsKey("alarmList")){
        String json = map.get("alarmList").toString();
        ArrayList<String> alarmList = JSON.parseObject(json, new TypeReference<ArrayList<String>>(){});       
        alarmStr += StringUtils.join(alarmList, ";");        
      }
      
       strvehicle += getMultiLineStr(alarmStr, 20, "报警：");
    }
    int angle = Integer.parseInt(map.get("angle"));
    
    // A parked car (gps_stop) is drawn unrotated, because angle is forced to 0.
    int icon = getIcon(Integer.parseInt(map.get("speed")), map.get("state"));
    if(icon == R.drawable.gps_stop){
      angle = 0;
    }
    
    
    
    
    

    //定义一个LayoutInflater
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with a null parent, since the view goes to an InfoWindow rather than into a layout.
    View view = inflater.inflate(R.layout.map_marker, null);

    //以LayoutInflater.inflate方法获取View视图对象
    TextView textView = (TextView) view.findViewById(R.id.text);
    ImageButton closeBtn = (ImageButton)view.findViewById(R.id.closeBtn);

    if (StringUtils.isBlank(strvehicle)) {
      view.setVisibility(View.GONE);
    } else {
      textView.setText(strvehicle);
    }
  
   final InfoWindow infoWindow =
        showInWindow(baiduMap, carPt, view);
    // The close button only hides the window; the marker listener below can show it again.
    closeBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        baiduMap.hideInfoWindow();

      }
    });
    


    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);

    
    // Rotates the icon by the heading in degrees; createBitmap with a matrix returns a new bitmap
    // sized to the rotated bounds, with filtering on to smooth edges.
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
        .fromBitmap(bitmap);
    // Anchor (0.5, 0.5) puts the icon's centre on the car point, so the rotated icon stays centred
    // there.
    OverlayOptions option = new MarkerOptions()
        .position(carPt)
        .anchor(0.5f, 0.5f)
        .icon(bitmapDescriptor);

    baiduMap.addOverlay(option);
    // The listener ignores which marker was clicked, so tapping any marker shows this car's window
    // again.
    baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

      @Override
      public boolean onMarkerClick(Marker marker) {
        baiduMap.showInfoWindow(infoWindow);
        return true;
      }
    });

    // Pans to the car with animation; only the target is set in the builder.
    MapStatus ms = new MapStatus.Builder().target(carPt).build();
    MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
    baiduMap.animateMapStatus(msu);
  }
  
  /**
   * State "0" or any unknown state gives offline, "2" gives alarm, and "1" gives parked below
   * speed 5 and running at 5 or more. E.g. state "1" with speed 3 gives gps_stop, and with speed 5
   * gives gps_run.
   */
  public static int getIcon(int speed,String state){
    int icon = R.drawable.gps_off;//离线
    if("0".equals(state)){
      icon = R.drawable.gps_off;//离线
    }else if("1".equals(state)){
      if(speed<5){
        icon = R.drawable.gps_stop;//静止
      }else{
        icon = R.drawable.gps_run;//在线
      }
    }else if("2".equals(state)){
      icon = R.drawable.gps_alarm;//报警
    }
    return icon;
  
  }
  
  /**
   * Creates an info window at pt with zero vertical offset, shows it and pans there; the window is
   * returned so callers can show it again later.
   */
  public static InfoWindow showInWindow(BaiduMap baiduMap,LatLng pt,View view){
  
    //创建InfoWindow
     InfoWindow mInfoWindow = new InfoWindow(view, pt, 0);
    //显示InfoWindow
    baiduMap.showInfoWindow(mInfoWindow);
     MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(pt);
    baiduMap.animateMapStatus(msu);
    return mInfoWindow;
  }

  /**
   * 绘制轨迹
   *
   * @param baiduMap
   * @param list
   */
  public static void drawLine(BaiduMap baiduMap, List<LatLng> list) {
    // Clearing first removes earlier overlays and windows so only this route shows; the list must
    // hold at least one point, as the first point seeds the bounds.
    baiduMap.clear();
    double minLat = list.get(0).latitude;
    double maxLat = minLat;
    double minLng = list.get(0).longitude;
    double maxLng = minLng;
    // Bounds start at the first point, so no value can be both below the minimum and above the
    // maximum, and the else-if misses nothing.
    for (LatLng latLng : list) {
      if (latLng.latitude < minLat) {
        minLat = latLng.latitude;
      } else if (latLng.latitude > maxLat) {
        maxLat = latLng.latitude;
      }
      if (latLng.longitude < minLng) {
        minLng = latLng.longitude;
      } else if (latLng.longitude > maxLng) {
        maxLng = latLng.longitude;
      }
    }
    // Centre of the bounding box, not the mean of the points; e.g. latitudes from 30.0 to 30.4
    // give 30.2.
    LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
    LatLng startPoint = list.size() > 0 ? list.get(0) : null;
    LatLng endPoint = list.size() > 0 ? list.get(list.size() - 1) : null;
    PolylineOptions ooPolyline = new PolylineOptions();
    ooPolyline = ooPolyline.points(list);
    ooPolyline.width(5);
    ooPolyline.color(0xFF0000FF);
    baiduMap.addOverlay(ooPolyline);

    if (center != null) {
      // Fixed zoom 12 on the box centre, whatever the route's extent.
      BaibuMapUtil.setCenter(baiduMap, center, 12);
    }


    // The start marker goes on the first point and the end marker on the last; a one-point list
    // puts both on the same spot.
    MarkerOptions markerStart = new MarkerOptions();
    markerStart.position(startPoint);
    BitmapDescriptor smile = BitmapDescriptorFactory
        .fromResource(R.drawable.point_start_1);
    markerStart.icon(smile);

    baiduMap.addOverlay(markerStart);

    MarkerOptions markerEnd = new MarkerOptions();
    markerEnd.position(endPoint);
    smile = BitmapDescriptorFactory
        .fromResource(R.drawable.point_end_1);
    markerEnd.icon(smile);
    baiduMap.addOverlay(markerEnd);
  }

  /**
   * 步行轨迹
   * @param baiduMap
   * @param list
   */
  public static void drawWalkLine(final BaiduMap baiduMap,
      List<LatLng> list) {
    baiduMap.clear();
    WalkingRouteOverlay overLay = new WalkingRouteOverlay(baiduMap);

    overLay.zoomToSpan();
  }

  public static void addPoi(BaiduMap baiduMap) {
  }
  
  /**
   * Splits text into chunks of maxLength characters, each on its own line starting with "\n": the
   * first after head, the rest after spaces. Empty text gives "". E.g. 45 characters at 20 give
   * chunks 0-20, 20-40 and 40-45.
   */
  public static  String getMultiLineStr(String text,int maxLength,String head){
    StringBuffer sb = new StringBuffer();
    for(int i=0;i<text.length();i=i+maxLength){
      int end = i+maxLength<text.length()?i+maxLength:text.length();
      if(i==0){
        sb.append("\n"+head+text.substring(i, end));
      }else{
        sb.append("\n");
        // The indent is head's byte length plus two, not its character count; under UTF-8,
        // Android's default, "道路：" is 9 bytes, giving 11 spaces.
        for(int j=0;j<head.getBytes().length+2;j++){
          sb.append(" ");
        }
        sb.append(text.substring(i, end));
      }

    } 
    return sb.toString();
  }

}
