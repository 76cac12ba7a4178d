package com.ralneza.gps.util;

import android.content.Context;

import com.ralneza.gps.R;

import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

/**
 * 手机定位类
 */
public class GpsServer {


	/**
	 * Arguments are appended straight after the base URL; only the free-text desc is URL-encoded
	 * (UTF-8, as UrlConfig.format does), the others go as they are.
	 */
	public static final String RPT_GPS = "cmd=GpsRpt&lng=%s&lat=%s&speed=%s&drection=%s&tmnKey=%s";// GPS实时上报请求地址格式
	public static final String RPT_PIC = "cmd=MediaPacket&tmnKey=%s&desc=%s";// 上报图片地址格式

	private static String gpsServerUrl;

	public static final String logFormat = "定位上报      上报手机号:%s  时间:%s  经度:%s   纬度:%s   速度:%s    方向:%s";


	/**
	 * Cached after the first non-blank read from resources.
	 */
	public static String getGpsServerUrl(Context context) {
		if (StringUtils.isBlank(gpsServerUrl)) {
			gpsServerUrl = context.getResources().getString(R.string.gpsRptUrl);
		}
		return gpsServerUrl;
	}


	public static void sendPic(Context context, String phone, String picName, String hex, String descPart, Server server) throws Exception {

		HttpAsynTask httpAsynTask = new HttpAsynTask(server);
		String rptPic = getGpsServerUrl(context) + String.format(RPT_PIC, phone, URLEncoder.encode(descPart, "UTF-8"));
		httpAsynTask.execute(rptPic, picName, hex);
	}

	/**
	 * @param context
	 * @param phone
	 * @param lng        经度
	 * @param lat        纬度
	 * @param speed      速度
	 * @param drection   方向
	 * @param server
	 */
	public static void sendGps(Context context, String phone, double lng, double lat, double speed, double drection, final Server server) throws Exception {


		// The attempt is logged even when phone is blank and nothing is sent.
		FileUtil.logMsg(String.format(logFormat, phone, DateUtil.getSysFormat(DateUtil.YMD_HMS), lng, lat, speed, drection));

		if (!StringUtils.isBlank(phone)) {
			String param = String.format(RPT_GPS, lng, lat, speed, drection, phone);
			HttpAsynTask httpAsynTask = new HttpAsynTask(server);
			httpAsynTask.execute(getGpsServerUrl(context) + param);
		}

	}


}
