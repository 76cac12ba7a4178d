/*
 * Static Android helpers: app version lookup, the input method service, the external storage path,
 * a connectivity check, AlarmManager scheduling, SMS sending with a result callback, and toasts
 * and dialogs. The alarm methods share pendMap, keyed by receiver class. Both start methods skip
 * scheduling when that class already has an entry, and only endAlarm removes it. So a receiver
 * class can be scheduled again only after endAlarm has run for it.
 */
package com.ralneza.gps.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ralneza.gps.LoginActivity;
import com.ralneza.gps.callback.OnSmsResult;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApplicationUtil {
    private static Map<Class, AtomicBoolean> alarmMap = new ConcurrentHashMap<Class, AtomicBoolean>();
    /**
     * Maps each receiver class to the PendingIntent last scheduled for it. The key is the class
     * alone, so a second request code for the same class is ignored until endAlarm.
     */
    private static Map<Class, PendingIntent> pendMap = new ConcurrentHashMap<Class, PendingIntent>();

    /**
     * 获得版本号
     *
     * @param ctx
     * @return
     */
    public static int getVersion(Context ctx) {
        // Stays -1 when the package lookup throws, so callers get -1 instead of an exception.
        int verCode = -1;
        try {
            // The package name is fixed here rather than read from the context.
            verCode = ctx.getPackageManager().getPackageInfo(
                    "com.ralneza.gps", 0).versionCode;
        } catch (Exception e) {
            Log.e("查询版本号出错", e.getMessage());
        }
        return verCode;
    }

    /**
     * 获得输入框输入法管理器
     *
     * @param context
     * @return
     */
    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 获得sdcard目录
     *
     * @return
     */
    public static String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            // Returns null when the storage state is anything other than mounted, so callers must
            // check for null.
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 检查网络是否连通
     *
     * @param context
     * @return
     */
    public static boolean isNetConnect(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mGprs = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // True if either Wi-Fi or mobile data reports CONNECTED; a null NetworkInfo for a type
        // counts as not connected.
        if ((mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED)
                || (mGprs != null && mGprs.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        }
        return false;
    }

    /**
     * 创建重复报警
     *
     * @param context
     * @param clazz
     * @param fixRateSeconds
     */
    public static void startAlarmAtFixedRate(Context context,
                                             Class<? extends BroadcastReceiver> clazz, long fixRateSeconds,
                                             int reqCode) {
        // An existing entry for this class makes the call do nothing, even if reqCode or
        // fixRateSeconds differ.
        PendingIntent oldIntent = pendMap.get(clazz);
        if (oldIntent == null) {
            Intent intent = new Intent(context, clazz);
            intent.putExtra("id", reqCode);
            // The request code is part of the PendingIntent's identity, so endAlarm must pass the
            // same reqCode to cancel it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    reqCode, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The first delivery is about ten seconds from now, not immediately.
            calendar.add(Calendar.SECOND, 10);
            alarmManager
                    .setInexactRepeating(AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis(),
                            fixRateSeconds * 1000, pendingIntent);
            FileUtil.logMsg("定时闹钟:" + clazz.getName() + "  频率："
                    + (fixRateSeconds * 1000));
            pendMap.put(clazz, pendingIntent);
        }
    }

    /**
     * 创建定时报警
     *
     * @param context
     * @param clazz
     * @param calendar 提醒时刻
     * @throws Exception
     */
    public static void startAlarmAtFixedTime(Context context,
                                             Class<? extends BroadcastReceiver> clazz, Calendar calendar,
                                             int reqCode, Bundle bundle) throws Exception {
        PendingIntent oldIntent = pendMap.get(clazz);
        if (oldIntent == null) {
            Intent intent = new Intent(context, clazz);
            // The bundle is copied in first, so the "id" extra written next replaces any "id" the
            // bundle carried.
            if (bundle != null)
                intent.putExtras(bundle);
            intent.putExtra("id", reqCode);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    reqCode, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            // 获取一个AlarmManager对象
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // A one-shot alarm at the calendar's time; a time already past is delivered right
            // away.
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
            Date date = new Date(calendar.getTimeInMillis());
            FileUtil.logMsg("固定时间闹钟:" + clazz.getName() + "  时间："
                    + DateUtil.parse(date, "yyyy-MM-dd HH:mm:ss"));
            pendMap.put(clazz, pendingIntent);
        }
    }

    /**
     * 结束报警
     *
     * @param context
     * @param clazz
     */
    public static void endAlarm(Context context,
                                Class<? extends BroadcastReceiver> clazz, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Rebuilds an intent for the same component with the same request code. PendingIntent
        // matching ignores extras, so this matches the one scheduled and cancel removes it.
        Intent intent = new Intent(context, clazz);
        intent.putExtra("id", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestCode, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        alarmManager.cancel(pendingIntent);
        FileUtil.logMsg("结束闹钟-->" + clazz.getName());
        // Clearing the map entry is what lets startAlarmAtFixedRate or startAlarmAtFixedTime
        // schedule this class again.
        pendMap.remove(clazz);
    }

    public static void startAlarmNow(Context context,
                                     Class<? extends BroadcastReceiver> clazz, int reqCode) {
        // This alarm carries no "id" extra and is not stored in pendMap, so it does not block or
        // affect the other start methods.
        Intent intent = new Intent(context, clazz);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                reqCode, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Log.e("实时闹钟", clazz.getName());
        // Fires one second after the call.
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 1000, pendingIntent);
    }

    public static ProgressDialog showLoading(Context context, String msg) {
        // Indeterminate spinner with an empty title; the caller owns the returned dialog and must
        // dismiss it.
        return ProgressDialog.show(context, "", msg, true);
    }

    public static void sendSmsMsg(final Context context, final String phone,
                                  String message, final OnSmsResult onSmsResult) {

        // The action names the phone, so each send has its own pending intent and receiver.
        String SENT_SMS_ACTION = "SENT_SMS_ACTION" + phone;
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // All sends use request code 0; the phone number in the action is what keeps their pending
        // intents apart.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                sentIntent, 0);
        // A new receiver is registered on every call; it unregisters itself on the send result.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters first, so the receiver handles exactly one send result and does not
                // leak.
                context.unregisterReceiver(this);
                // The success toast shows only for RESULT_OK; other result codes show nothing
                // here.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        ApplicationUtil.showTip(context, "向" + phone
                                + "发送短信升级成功");
                        break;

                    default:
                        break;
                }
                // The callback always runs once with the phone number, true on RESULT_OK and false
                // for any other code.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        onSmsResult.onSmsResult(true, phone);
                        break;
                    default:
                        onSmsResult.onSmsResult(false, phone);
                        break;
                }

            }
        }, new IntentFilter(SENT_SMS_ACTION));
        SmsManager smsManager = SmsManager.getDefault();
        // sentPI broadcasts SENT_SMS_ACTION back with the result, which reaches the receiver
        // registered above; no delivery report is requested.
        smsManager.sendTextMessage(phone, null, message, sentPI, null);
    }

    /**
     * 提示信息
     *
     * @param context 要显示的activity
     * @param msg     显示的信息
     */
    public static void showTip(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // Centers the long toast on screen instead of using the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showReloginDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("会话超时，请重新登录！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Logout is started with an empty callback and not waited on; the login
                        // screen opens straight after.
                        Server.logout(context, new Server() {

                            @Override
                            public void callback(String result) {

                            }
                        });
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 要求去除LoginActivity之上的Activity
                        context.startActivity(intent);
                    }
                }).create().show();
    }
}
