/*
 * Supplies Baidu map marker options for a list of points of interest and shows a point's name when
 * its marker is tapped. Each marker carries its PoiLngLat as JSON in its extra-info bundle, and
 * onMarkerClick parses it back.
 */
package com.ralneza.gps.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.ralneza.gps.bean.PoiLngLat;
import com.ralneza.gps.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PoiOverlayManager extends OverlayManager {

    private List<PoiLngLat> poiList;
    /**
     * Filled on the first getOverlayOptions call and then reused, so later changes to poiList are
     * not picked up. An empty poiList leaves it empty, so the loop runs again on the next call.
     */
    private List<OverlayOptions> opsList = new ArrayList<OverlayOptions>();

    private Context                ctx;

    public PoiOverlayManager(Context ctx, BaiduMap baiduMap, List<PoiLngLat> poiList) {
        super(baiduMap);
        this.poiList = poiList;
        this.ctx = ctx;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without a bundle or with a blank "poi" entry show nothing, yet returning true
        // still consumes the click.
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            String poi = bundle.getString("poi");
            if (StringUtils.isNotBlank(poi)) {
                PoiLngLat pll = JSON.parseObject(poi, PoiLngLat.class);
                ApplicationUtil.showTip(ctx, pll.getName());
            }
        }
        return true;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (opsList.size() == 0) {
            for (PoiLngLat pll : poiList) {
                BitmapFactory.decodeResource(ctx.getResources(), pll.getIcon());
                BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(pll.getIcon());

                Bundle bdl = new Bundle();
                bdl.putString("poi", JSON.toJSONString(pll));

                // LatLng takes latitude first. An anchor of 0.5, 0.5 centres the icon on the
                // point, and flat lays the marker on the map surface.
                OverlayOptions ooMarker = new MarkerOptions().position(new LatLng(pll.getLat(), pll.getLng()))
                        .anchor(0.5F, 0.5F).icon(bd).extraInfo(bdl).title(pll.getName())
                        .flat(true);

                opsList.add(ooMarker);
            }
        }
        return opsList;
    }
}
