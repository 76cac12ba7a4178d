/*
 * Schedules the app's recurring background jobs at startup. The notice query alarm is always
 * started, and the phone position upload alarm only for staff users who have an activated GPS
 * phone. Both intervals are string resources parsed as long.
 */
package com.ralneza.gps.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralneza.gps.R;
import com.ralneza.gps.service.broadcast.GpsSendReceiver;
import com.ralneza.gps.service.broadcast.NoticeUpdateReceiver;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.ShareConfig;

import org.apache.commons.lang3.StringUtils;

public class AppInit {

	public static void init(Context context){

		SharedPreferences config= ShareConfig.getSharedPreferences(context);
		// USER_TYPE defaults to 0 when unset, and it is compared with USER_TYPE_STAFF parsed as an
		// int.
		int userType=config.getInt("USER_TYPE", 0);

		///启动   GPS采集和年审查询
		Cache.getPhoneGps(context);
		// The key is built per user by getUserNameKey; an unset value stays empty, so the upload
		// alarm is not scheduled.
		String gpsPhone= config.getString(ShareConfig.getUserNameKey(context, "GPS_PHONE"), "");

		FileUtil.logMsg(" 激活的手机号是-->"+gpsPhone);
		////启动年检查询
		long interval=Long.parseLong(context.getResources().getString(R.string.noticeItv));
		ApplicationUtil.startAlarmAtFixedRate(
				context, NoticeUpdateReceiver.class,
				interval,
				AppC.ALARM_REQ_NOTICE);


		///调度用户启动定位上送
		if (userType==Integer.parseInt(ShareConfig.USER_TYPE_STAFF)&&StringUtils.isNotBlank(gpsPhone)){
			interval=Long.parseLong(context.getResources().getString(R.string.gpsRptItv));
			ApplicationUtil.startAlarmAtFixedRate(
					context, GpsSendReceiver.class,
					interval,
					AppC.ALARM_REQ_PHONE_GPS);

		}

	}


}
