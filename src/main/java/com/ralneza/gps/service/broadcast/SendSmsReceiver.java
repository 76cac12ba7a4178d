/*
 * Sends a timed text message to a vehicle when its one-shot alarm fires. onReceive cancels the
 * alarm, takes the vehicle code and text from the intent extras, and sends a SendSMS command.
 * sendSmsServer then posts a notification with the outcome, which opens CmdListActivity.
 */
package com.ralneza.gps.service.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.ralneza.gps.R;
import com.ralneza.gps.cmd.CmdListActivity;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文本信息发送
 *
 */
public class SendSmsReceiver extends BroadcastReceiver {
  public static AtomicBoolean isRunning = new AtomicBoolean();
  private String vhcCode;
  private Context context;
  /**
   * 文本下发结果回调，通知下发结果
   */

  private Server sendSmsServer = new Server() {
    @Override
    public void callback(String result) {

      // Only a reply containing 成功 after its first character is reported as success; "error" and
      // any other reply are reported as failure.
      String desc;
      if ("error".equals(result)) {

        desc = "失败";
      } else if (result.indexOf("成功") > 0) {
        desc = "成功";
      } else {
        desc = "失败";
      }

      // vhcCode and context are the fields set by onReceive, read here once the reply arrives.
      NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      Intent noticeIntent = new Intent(context,  CmdListActivity.class);
      PendingIntent pIntent = PendingIntent.getActivity(context, 0, noticeIntent, 0);
      Notification notification = new Notification();
      notification.icon = R.drawable.add;
      notification.when = System.currentTimeMillis();
      notification.defaults = Notification.DEFAULT_ALL;
      notification.setLatestEventInfo(context, "定时文本下发结果通知", "车辆:" + vhcCode + " 结果:" + desc, pIntent);
      notification.tickerText = "定时文本下发结果通知";
      // A fixed id, so each result notification replaces the previous one.
      manager.notify(AppC.NTF_SMS_ID, notification);


    }
  };

  @Override
  public void onReceive(Context context, Intent intent) {
    this.context = context;
    // The one-shot alarm has fired: dropping it lets the next timed text be scheduled.
    ApplicationUtil.endAlarm(context, SendSmsReceiver.class, AppC.ALARM_REQ_SMS);
    try {
      // A missing ALARM_SMS_CNT extra makes getBytes throw; the catch below logs it, and no
      // command is sent.
      vhcCode = intent.getStringExtra("vhcCode");
      String alarmCnt = intent.getStringExtra("ALARM_SMS_CNT");


      StringBuffer params = new StringBuffer();
      // Parameters are "M|" followed by the Base64 text, GBK-encoded as CmdSmsParam sends it now.
      // Base64.DEFAULT wraps long output with newlines.
      params.append("M").append("|").append(new String(Base64.encode(alarmCnt.getBytes("GBK"), Base64.DEFAULT)));
      // The result is handled by the sendSmsServer callback, not here.
      Server.sendCmd(context, vhcCode, "SendSMS", params.toString(), sendSmsServer);


      FileUtil.logMsg("正在发送 。。。。。。固定时间发送文本信息");

    } catch (Exception e) {

      FileUtil.logMsg(" 发送文本信息 任务出错    " + e.getMessage());
    }

  }
}
