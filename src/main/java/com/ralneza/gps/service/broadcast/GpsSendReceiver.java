/*
 * Obtains a position of this phone on each broadcast and uploads it under the activated GPS phone
 * number. onReceive picks a location source. When GpsProviderFactory returns no provider for the
 * configured map type and provider name, a Baidu LocationClient reports to onReceiveLocation,
 * which caches the fix and posts it to the handler. Otherwise the handler itself is registered
 * with the provider. The handler reads the position from a GpsDecorator or a Location, sends it
 * through GpsServer, and the reply callback stops both sources. context, gpsPhone and both sources
 * are fields shared between these steps.
 */
package com.ralneza.gps.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ralneza.gps.R;
import com.ralneza.gps.location.GpsDecorator;
import com.ralneza.gps.location.GpsProvider;
import com.ralneza.gps.location.GpsProviderFactory;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.GpsServer;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * 接收定位广播
 * <p/>
 * 并上送到服务器
 * <p/>
 *
 */
public class GpsSendReceiver extends BroadcastReceiver implements BDLocationListener {
    public static AtomicBoolean isRunning = new AtomicBoolean();
    private Context context;
    private String gpsPhone;
    private LocationClient mLocationClient;
    private GpsProvider gpsProvider;

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            SharedPreferences config = ShareConfig.getSharedPreferences(context);
            this.context = context;
            // The key is built per user; an empty value means this phone is not activated, and
            // nothing is started.
            gpsPhone = config.getString(ShareConfig.getUserNameKey(context, "GPS_PHONE"), "");
            if (!StringUtils.isBlank(gpsPhone)) {
                String type = context.getResources().getString(R.string.mapType);
                String typeGps = context.getResources().getString(R.string.gpsProvider);
                String msg = "  sss   定位上报  上报手机号:" + gpsPhone + "   " + type + "  type:" + typeGps;
                FileUtil.logMsg(msg);
                this.gpsProvider = GpsProviderFactory.getGpsProvider(type, typeGps);
                if (gpsProvider == null) {
                    // Uses the application context, with this receiver as listener, so fixes
                    // arrive at onReceiveLocation.
                    mLocationClient = new LocationClient(context.getApplicationContext());
                    mLocationClient.registerLocationListener(this);
                    mLocationClient.start();
                } else if (!gpsProvider.isRunning()) {
                    gpsProvider.addHandler(handler);
                    gpsProvider.startListening(context);

                }

            }
        } catch (Exception e1) {

            FileUtil.logMsg("  sss  error  GpsSendReceiver  -->" + e1.getMessage());
        }


    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null or failed location (a result type other than a GPS, network, offline or cached
        // position) is dropped. Otherwise the location is cached before it is sent, so the cache is
        // updated even if the upload fails.
        if (location != null && GpsDecorator.isFix(location)) {
            GpsDecorator gpsDecorator = new GpsDecorator(location);
            Cache.setPhoneGps(context, gpsDecorator);
            String formatGps = "gpsTime:%s  lon:%s  lat:%s speed:%s drection:%s";
            try {
                String msg = String.format(formatGps, DateUtil.getSysFormat("yyyy-MM-dd HH:mm:ss"),
                        gpsDecorator.getLon(),
                        gpsDecorator.getLat(),
                        gpsDecorator.getSpeed(),
                        gpsDecorator.getBearing()

                );

                FileUtil.logMsg("  定位更新...." + msg);
            } catch (Exception e1) {
                FileUtil.logMsg("   定位更新出错...." + e1.getMessage());

            }
            // Posting through the handler gives Baidu fixes the same upload path as provider
            // fixes; what 1 is the only code the handler acts on.
            Message msg = new Message();
            msg.obj = gpsDecorator;
            msg.what = 1;
            handler.sendMessage(msg);

        }

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                GpsDecorator gps = null;
                double drection = 0;
                double precition = 0;
                double lat = 0;
                double lon = 0;

                double speed = 0;
                // Any other object leaves every value at 0, and those zeros are still uploaded.
                if (msg.obj instanceof GpsDecorator) {
                    gps = (GpsDecorator) msg.obj;
                    speed = gps.getSpeed();
                    lon = gps.getLon();
                    lat = gps.getLat();
                    drection = gps.getBearing();
                    precition = gps.getPrecition();
                } else if (msg.obj instanceof Location) {
                    Location location = (Location) msg.obj;
                    speed = location.getSpeed();
                    lon = location.getLongitude();
                    lat = location.getLatitude();
                    drection = location.getBearing();
                    precition = location.getAccuracy();
                }

                try {
                    // gpsPhone is the field set by the latest onReceive, checked again because the
                    // message is handled later.
                    if (StringUtils.isNotBlank(gpsPhone)) {
                        GpsServer.sendGps(context, gpsPhone, lon, lat, speed, drection, new Server() {

                            @Override
                            public void callback(String retInfo) {
                                // Once any upload gets a reply, both sources are stopped, so
                                // listening lasts only until the next alarm starts it again.
                                if (gpsProvider != null) {
                                    // The handler is removed before listening stops, so the
                                    // provider no longer holds it.
                                    gpsProvider.removeHandler(handler);
                                    gpsProvider.stopListening();
                                }

                                if (mLocationClient != null) {
                                    mLocationClient.stop();
                                }

                                FileUtil.logMsg(" sss GpsSendReceiver  发送定位完成   -->");
                            }
                        });
                    }
                } catch (Exception e) {
                    FileUtil.logMsg("发送定位出错," + e.getMessage());
                    Log.e("发送定位出错", "", e);
                }

            }

        }
    };
}
