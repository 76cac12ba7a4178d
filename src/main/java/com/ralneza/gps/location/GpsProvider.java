/*
 * Base listener for location updates: subclasses register it with a location source in
 * startListening, and each fix that arrives while the network is reachable is kept as the latest
 * fix, cached as a GpsDecorator, written to the log file and posted to every registered Handler.
 * The running flag only records state; the actual registration and removal happen in subclass
 * overrides that call these base methods first.
 */
package com.ralneza.gps.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * GPS业务接口
 */
public abstract class GpsProvider implements LocationListener {
    protected String provider;

    private Context context;
    /**
     * Handlers receive each fix as a Message with what 1 and the Location as obj; add and remove
     * refuse a null handler and then return false.
     */
    protected List<Handler> handlerList = new ArrayList<Handler>();//界面监听
    private AtomicBoolean isRunning = new AtomicBoolean();
    private Location lastGps;//最后新坐标

    public GpsProvider(String provider) {
        this.provider = provider;
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    public void stopListening() {
        isRunning.compareAndSet(true, false);
    }

    public void startListening(Context context) {
        // onLocationChanged needs this context for the network check and the cache, so
        // startListening must run before fixes arrive.
        this.context = context;
        isRunning.compareAndSet(false, true);
    }

    public boolean addHandler(Handler handler) {
        if (handler == null) return false;
        return handlerList.add(handler);
    }

    public boolean removeHandler(Handler handler) {
        if (handler == null) return false;
        return handlerList.remove(handler);
    }

    @Override
    public void onLocationChanged(Location gps) {
        // A fix that arrives with no network is dropped entirely, so lastGps, the cache and the
        // handlers keep their previous state.
        if (ApplicationUtil.isNetConnect(context)) {
            lastGps = gps;
            GpsDecorator gpsDecorator = new GpsDecorator(gps);
            Cache.setPhoneGps(context, gpsDecorator);
            String logInfo = "gpsTime:%s  lon:%s  lat:%s speed:%s drection:%s";
            // A formatting or file logging failure is caught here so that the handlers below are
            // still notified.
            try {
                String log = String.format(logInfo, DateUtil.getSysFormat("yyyy-MM-dd HH:mm:ss"), gps.getLongitude(), gps.getLatitude(),
                        gps.getSpeed(), gps.getBearing());
                FileUtil.logMsg("  定位更新...." + log);
            } catch (Exception e) {
                Log.e("error", "打印定位时间出错！");
            }
            sendMessage(1, gps);
        }
    }

    @Override
    public void onProviderDisabled(String providerName) {
    }

    @Override
    public void onProviderEnabled(String providerName) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    private void sendMessage(int what, Object obj) {
        for (Handler handler : handlerList) {
            // a Message instance can only be queued once, so each handler gets its own
            Message msg = new Message();
            msg.obj = obj;
            msg.what = what;
            handler.sendMessage(msg);
        }
    }

    public Location getLastGps() {
        return lastGps;
    }
}
