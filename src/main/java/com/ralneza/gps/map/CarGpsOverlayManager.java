/*
 * Builds the Baidu map overlays for a list of vehicle positions: for each vehicle, a plate-number
 * text label, a flat marker whose icon is rotated to its heading, and an info window whose detail
 * lines are chosen by user preferences. The info windows are kept by plate number and shown when a
 * marker is tapped, using the vehicle data that the marker's extra bundle carries as JSON.
 */
package com.ralneza.gps.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.CarGps;
import com.ralneza.gps.util.BaibuMapUtil;
import com.ralneza.gps.util.GpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CarGpsOverlayManager extends OverlayManager {

    /**
     * getOverlayOptions fills this once and returns it again on later calls, so changes to poiList
     * after the first call are not reflected.
     */
    private List<OverlayOptions> opsList = new ArrayList<OverlayOptions>();

    private List<CarGps> poiList;
    /**
     * Info windows keyed by plate number; vehicles that share a plate number keep only the last
     * window built.
     */
    private Map<String, InfoWindow> carInfoMap = new HashMap<String, InfoWindow>();

    private BaiduMap baiduMap;
    private Context ctx;

    /**
     * 通过一个BaiduMap 对象构造
     *
     * @param baiduMap 百度地图对象
     */
    public CarGpsOverlayManager(Context ctx, BaiduMap baiduMap, List<CarGps> poiList) {
        super(baiduMap);
        this.baiduMap = baiduMap;
        this.poiList = poiList;
        this.ctx = ctx;
    }


    /**
     * 覆写此方法以改变默认点击行为
     *
     * @param marker 被点击的 marker
     * @return 是否处理了该点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            // The "poi" entry is the JSON written in getOverlayOptions; markers without it are
            // ignored, but the click is still reported as handled.
            String poi = bundle.getString("poi");
            if (StringUtils.isNotBlank(poi)) {
                CarGps gps = JSON.parseObject(poi, CarGps.class);
                double lng = Double.parseDouble(gps.getBlng());
                double lat = Double.parseDouble(gps.getBlat());
                LatLng carPt = new LatLng(lat, lng);
                // The lookup uses the plate number from the parsed JSON, so the window shown is
                // the one stored for that plate when the overlays were built.
                baiduMap.showInfoWindow(carInfoMap.get(gps.getVhcCode()));

                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(carPt);
                baiduMap.animateMapStatus(msu);
            }
        }
        // Returning true marks every marker click as consumed, including clicks that did nothing.
        return true;
    }

    /**
     * 设置车辆聚合覆盖物项
     *
     * @return 返回所有覆盖物信息
     */
    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // Building runs only while the list is empty; an empty poiList leaves it empty, so the
        // loop runs again on the next call.
        if (opsList.size() == 0) {
            for (CarGps gps : poiList) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);//注意，是同一个SharedPreferences

                double lng = Double.parseDouble(gps.getBlng());
                double lat = Double.parseDouble(gps.getBlat());
                LatLng carPt = new LatLng(lat, lng);

                String text = "车牌：" + gps.getVhcCode();
                // Each detail line is added only when its preference is on, and a missing
                // preference counts as on, so by default every line shows.
                if (sharedPref.getBoolean("real_isShow_vhcAlias", true))
                    text += "\n车名：" + (StringUtils.isNotBlank(gps.getVhcAlias()) ? gps.getVhcAlias() : "");
                if (sharedPref.getBoolean("real_isShow_team", true))
                    text += "\n车队：" + gps.getTeamName();
                if (sharedPref.getBoolean("real_isShow_tmnCode", true))
                    text += "\n终端：" + gps.getTmnId(); //终端
                if (sharedPref.getBoolean("real_isShow_drvInfo", true)) {
                    // A blank driver name becomes six spaces, and the phone part appears only when
                    // a number is present.
                    String drvName = StringUtils.isBlank(gps.getDrvName()) ? "      " : gps.getDrvName();
                    String drvPhone = StringUtils.isBlank(gps.getDrvPhone()) ? "" : gps.getDrvPhone();
                    text += "\n驾驶员：" + drvName;
                    if (StringUtils.isNotBlank(drvPhone))
                        text += " 电话:" + drvPhone;
                }
                text += "\n\n时间：" + gps.getRptTime();

                if (sharedPref.getBoolean("real_isShow_signStts", true))
                    text += "\n信号：" + GpsUtil.getGsmSignal(new Integer(gps.getGsmCount()))
                            + GpsUtil.getGpsSignal(new Integer(gps.getSatlCount()));
                if (sharedPref.getBoolean("real_isShow_acc", true))
                    text += "\nACC：" + ("1".equals(gps.getAcc()) ? "点火" : "熄火");

                // The address is split on semicolons into province and city, road, and nearby
                // parts; a missing part just drops its line.
                String[] addrs = gps.getAddr().split(";");
                if (sharedPref.getBoolean("real_isShow_city", true) && addrs.length > 0)
                    text += "\n省市：" + addrs[0];
                if (sharedPref.getBoolean("real_isShow_road", true) && addrs.length > 1)
                    text += "\n" + BaibuMapUtil.getMultiLineStr(addrs[1], 20, "道路：");
                if (sharedPref.getBoolean("real_isShow_nearby", true) && addrs.length > 2) {
                    // A long nearby text is cut at its last comma at most twice:
                    // "P1,P2,P3,P4,P5,P6" has 17 characters, and the first cut leaves
                    // "P1,P2,P3,P4,P5" with 14, which is short enough to stop.
                    if (addrs[2].length() > 15 && addrs[2].lastIndexOf(",") != -1) { //还是很大时再截取
                        addrs[2] = addrs[2].substring(0, addrs[2].lastIndexOf(","));
                        if (addrs[2].length() > 15 && addrs[2].lastIndexOf(",") != -1) {
                            addrs[2] = addrs[2].substring(0, addrs[2].lastIndexOf(","));
                        }
                    }
                    text += BaibuMapUtil.getMultiLineStr(addrs[2], 20, "附近：");
                }
                if (sharedPref.getBoolean("real_isShow_speed", true))
                    text += "\n速度：" + gps.getSpeed() + "公里/小时";

                if (sharedPref.getBoolean("real_isShow_dayMile", true))
                    text += "\n当天里程：" + ((Double.valueOf(gps.getMile()).longValue() - Double.valueOf(gps.getPreMile()).longValue()) / 1000) + "公里"; //当天里程
                if (sharedPref.getBoolean("real_isShow_totalMile", true))
                    text += "\n总里程：" + (Double.valueOf(gps.getMile()).longValue() / 1000) + "公里"; //总里程


                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View labelView = inflater.inflate(R.layout.map_marker, null);
                TextView label = (TextView) labelView.findViewById(R.id.text);
                ImageButton closeBtn = (ImageButton) labelView.findViewById(R.id.closeBtn);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baiduMap.hideInfoWindow();
                    }
                });
                if (StringUtils.isBlank(text)) {
                    labelView.setVisibility(View.GONE);
                } else {
                    label.setText(text);
                }
                // The window sits at the vehicle point with no vertical offset, and its close
                // button hides whichever info window the map is showing.
                InfoWindow mInfoWindow = new InfoWindow(labelView, carPt, 0);
                carInfoMap.put(gps.getVhcCode(), mInfoWindow);


                OverlayOptions textOption = new TextOptions().fontSize(20).bgColor(0xFFFFFFFF).fontColor(0xFF6A6A6A)
                        .text(gps.getVhcCode()).rotate(0).position(carPt);
                opsList.add(textOption);

                Bundle bundle = new Bundle();
                bundle.putString("poi", JSON.toJSONString(gps));

                // The heading becomes the rotation of the marker image in degrees; the stop icon
                // is always drawn unrotated.
                int rotate = Integer.parseInt(gps.getAngle());
                int icon = BaibuMapUtil.getIcon(Integer.parseInt(gps.getSpeed()), gps.getState());
                if (icon == R.drawable.gps_stop) rotate = 0;//停车图标没法转
                Bitmap img = BitmapFactory.decodeResource(ctx.getResources(), icon); //工程图标

                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                // The rotated bitmap is a new image sized to fit the turned icon, and the 0.5
                // anchor centres it on the vehicle point.
                BitmapDescriptor rotatedDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true));

                OverlayOptions option = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(gps.getBlat()), Double.parseDouble(gps.getBlng())))
                        .anchor(0.5f, 0.5f)
                        .icon(rotatedDescriptor).extraInfo(bundle)
                        .title(gps.getVhcCode())
                        .flat(true);
                opsList.add(option);
            }
        }
        return opsList;
    }
}
