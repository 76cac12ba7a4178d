/*
 * Keeps the annual inspection notices in Cache.noticeList current. The first broadcast in the
 * process fills the list from the JSON saved under NOTICE_MSG, without a notification. Each later
 * broadcast, when the network is up, fetches the list from the server, and refresh replaces both
 * the cache and the saved copy. A notification opening NoticeChartActivity is posted only when
 * refresh finds an item that the saved copy did not contain.
 */
package com.ralneza.gps.service.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.NoticeMsg;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.report.NoticeChartActivity;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 年检查询定时任务
 * <p/>
 *
 */
public class NoticeUpdateReceiver extends BroadcastReceiver {
    /**
     * Static, so the local load happens once per process; compareAndSet lets only one broadcast
     * take it even if two arrive together.
     */
    private static AtomicBoolean isFirstLoad = new AtomicBoolean(true);

    private static AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * 首次执行时，从本地加载保存的消息
     * 之后访问服务器获取数据
     * <p/>
     * <p/>
     * 如果取得新消息，刷新通知列表并发出通知
     */
    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            if (isFirstLoad.compareAndSet(true, false)) {
                ///本地加载
                SharedPreferences config = ShareConfig.getSharedPreferences(context);
                String noticeMsgStr = config.getString("NOTICE_MSG", "");
                // The same string is passed as both new and old, so every item is found and hasNew
                // is false: the local load never notifies.
                refresh(noticeMsgStr, noticeMsgStr, context);
            } else {
                if (!ApplicationUtil.isNetConnect(context)) {
                    FileUtil.logMsg("网络关闭,取消刷新      提醒功能");
                    return;
                }

                Server.getNoticeMsg(context, new Server() {

                    @Override
                    public void callback(String result) {
                        try {
                            FileUtil.logMsg(String.format("更新年检信息。。时间：%s", DateUtil.getSysFormat("yyyy-MM-dd HH:mm:ss")));

                            RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
                            // A RspCode of "0" is the error reply and leaves the cache and saved
                            // copy untouched, as does a reply without "list".
                            if (!"0".equals(rspEntity.getRspCode())) {
                                if (rspEntity.containsKey("list")) {
                                    SharedPreferences config = ShareConfig.getSharedPreferences(context);
                                    String oldStr = config.getString("NOTICE_MSG", "");
                                    // The list is turned back into JSON text, which is what
                                    // refresh parses and what gets saved for the next comparison.
                                    String newStr = rspEntity.get("list").toString();
                                    boolean hasNew = refresh(newStr, oldStr, context);
                                    if (hasNew) {
                                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                        Intent noticeIntent = new Intent(context, NoticeChartActivity.class);
                                        PendingIntent pIntent = PendingIntent.getActivity(context, 0, noticeIntent, 0);
                                        Notification notification = new Notification();
                                        notification.icon = R.drawable.add;
                                        notification.when = System.currentTimeMillis();
                                        notification.defaults = Notification.DEFAULT_ALL;
                                        notification.setLatestEventInfo(context, "年检提醒", "车辆年检提醒", pIntent);
                                        notification.tickerText = "年检提醒";
                                        manager.notify(AppC.NTF_NTF_ID, notification);
                                    }
                                }

                            }


                        } catch (Exception e) {
                            Log.e("", e.getMessage());
                        }

                    }
                });
            }
        } catch (Exception e) {
            FileUtil.logMsg("提醒刷新-->" + e.getMessage());
        }
    }


    /**
     * 刷新缓存数据并保存数据
     *
     * @param newStr
     * @param oldStr
     * @param context
     * @return
     */
    public static boolean refresh(String newStr, String oldStr, Context context) {
        // Cleared before parsing, so the cache ends up holding only the items of newStr rather
        // than accumulating.
        Cache.noticeList.clear();
        boolean hasNew = false;
        List<String> list = JSON.parseObject(newStr, new TypeReference<List<String>>() {
        });
        // Each item of the array is read as a string and parsed as a NoticeMsg.
        for (String e : list) {
            NoticeMsg msg = JSON.parseObject(e, NoticeMsg.class);
            // An item is new when its text occurs nowhere inside the whole old string. This is a
            // substring match, not a field comparison, and an empty old string makes every
            // non-empty item new.
            if (!oldStr.contains(e)) {
                hasNew = true;
            }
            Cache.noticeList.add(msg);
        }
        SharedPreferences config = ShareConfig.getSharedPreferences(context);
        SharedPreferences.Editor edit = config.edit();
        // Saved so that the next refresh, and the first load after a restart, compare against this
        // list.
        edit.putString("NOTICE_MSG", newStr);
        // commit writes synchronously, so the saved copy is updated before the result is returned.
        edit.commit();
        return hasNew;

    }


}
