/*
 * Checks whether an armed vehicle has left its guard zone. onReceive loads the vehicle code, guard
 * position, radius and listen phone from shared preferences into fields, then asks the server for
 * the vehicle's current position. The gpsserver callback measures the distance to the guard
 * position. Past the radius, it posts an alarm notification and messages cmdHandler, which sends a
 * Monitor command whose result monitorServer only logs. The callbacks run later, so they read the
 * fields set by the latest onReceive.
 */
package com.ralneza.gps.service.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.CarGps;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.remove.CarMapRealActivity;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.MapUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * 车辆设防扫描广播接收事件
 *
 */
public class DefenceReceiver extends BroadcastReceiver {
  public static AtomicBoolean isRunning = new AtomicBoolean();
  /**
   * Filled from preferences on each onReceive and read by the asynchronous callbacks below.
   */
  private String listenPhone;
  private String vhcCode;
  private String defenceGps;
  private int defenceRadius;
  private SharedPreferences config;
  private Context context;

  /**
   * Created along with the receiver, so it is bound to the looper of the constructing thread; it
   * ignores msg.what and sends the command for any message.
   */
  private Handler cmdHandler = new Handler() {
    public void handleMessage(Message msg) {
      try {


        StringBuffer params = new StringBuffer();
        // Parameters are listenPhone and the literal 30 joined by a bar; an empty listen phone
        // still sends "|30".
        params.append(listenPhone).append("|").append("30");
        Server.sendCmd(context, vhcCode, "Monitor", params.toString(), monitorServer);
        ////开始监听


      } catch (Exception e) {
        FileUtil.logMsg("发送定位出错," + e.getMessage());
        Log.e("发送定位出错", "", e);
      }

    }
  };

  private Server monitorServer = new Server() {
    @Override
    public void callback(String result) {

      String descp;
      // Only a reply containing 成功 after its first character counts as success; "error" and every
      // other reply are logged as failure.
      if ("error".equals(result)) {

        descp = "失败";
      } else if (result.indexOf("成功") > 0) {
        descp = "成功";
      } else {
        descp = "失败";
      }

      FileUtil.logMsg(" aa设防监听结果 ：" + descp + "  原始消息：" + result);
    }
  };
  private Server gpsserver = new Server() {
    @Override
    public void callback(String result) {
      // The "error" marker is not parsed, and an empty reply parses to null; both, like a RspCode
      // of "0", are treated as a system or network error. Any other code is read as success.
      RspEntity rspEntity = "error".equals(result) ? null : JSON.parseObject(result, RspEntity.class);
      if (rspEntity == null || "0".equals(rspEntity.getRspCode())) {
        FileUtil.logMsg("系统异常，请确认网络是否正常！");
      } else {
        String gpsMapStr = rspEntity.getEntity(String.class);
        if ("".equals(result)) {
          FileUtil.logMsg("该车无定位数据！");
        } else {
          if (StringUtils.isNotBlank(gpsMapStr)) {

            ////获取当前位置
            CarGps gps = CarGps.getInstance(gpsMapStr);
            // With no stored guard position there is nothing to compare against, so the fix is
            // dropped without a log.
            if (StringUtils.isNotBlank(defenceGps)) {
              /// 根据当前位置 和 设防位置判断车辆是否要报警
              CarGps oldGps = JSON.parseObject(defenceGps, CarGps.class);


              // Coordinates arrive as strings; a non-numeric value throws NumberFormatException
              // out of this callback.
              double tLong = Double.parseDouble(gps.getGlng());
              double tLat = Double.parseDouble(gps.getGlat());
              double sLong = Double.parseDouble(oldGps.getGlng());
              double sLat = Double.parseDouble(oldGps.getGlat());

              // Both positions are passed longitude first; the result is compared with the radius,
              // which the alert text reports in metres.
              double distance = MapUtil.distance(tLong, tLat, sLong, sLat);
              FileUtil.logMsg(vhcCode + "  车辆设防，离目标距离:" + distance);

              // The comparison is strictly greater: with the default radius 15, a distance of 15.0
              // raises nothing and 15.2 raises the alarm.
              if (distance > defenceRadius) {
                ////发送警报
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent noticeIntent = new Intent(context, CarMapRealActivity.class);
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, noticeIntent, 0);
                Notification notification = new Notification();
                notification.icon = R.drawable.add;
                notification.when = System.currentTimeMillis();
                notification.defaults = Notification.DEFAULT_ALL;
                notification.setLatestEventInfo(context, "车辆设防报警", "车辆:" + vhcCode + " 超过设防距离:" + defenceRadius + "米", pIntent);
                notification.tickerText = "车辆设防报警";
                manager.notify(AppC.NTF_DEFENCE_ID, notification);
                  try {
                    Message msg = new Message();
                    msg.what = 1;
                    // The Monitor command is not sent here; it goes out later, when cmdHandler
                    // processes the message on its looper.
                    cmdHandler.sendMessage(msg);
                  } catch (Exception e1) {
                    e1.printStackTrace();
                    FileUtil.logMsg("  设防下发监听出错!"+e1.getMessage());
                  }

              }


            }


          }

        }

      }
    }
  };

  @Override
  public void onReceive(Context context, Intent intent) {
    this.context = context;
    try {

      config = ShareConfig.getSharedPreferences(context);
      defenceGps = config.getString("DEFENCE_GPS", "");
      listenPhone = config.getString("LISTEN_PHONE", "");
      // The radius defaults to 15 m when none is set; the vehicle code is the armed car, DEFENCE_VHC.
      defenceRadius = config.getInt("SET_DEFENCE_RADIUS", 15);
      vhcCode = config.getString("DEFENCE_VHC", "");
      FileUtil.logMsg(   vhcCode+ "  车辆设防扫描中...");
      // Without an armed vehicle only the scan log is written and no position is requested.
      if (StringUtils.isNotBlank(vhcCode)) {
        Server.getGps(context, vhcCode, gpsserver);
      }
    } catch (Exception e) {
      FileUtil.logMsg(" 设防 任务出错    " + e.getMessage());
    }
  }
}
