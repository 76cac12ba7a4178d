/*
 * Stores and reads this GPS app's settings in one private SharedPreferences file, kept in a static
 * field after the first lookup. Most per-user values are saved under composite keys of the form
 * server URL, user name and setting name. As a result, the same setting is kept separately for
 * each server and account. Other values, such as the session id, user type and user name, sit
 * under their plain constant keys. Alarm-type switches are read from the app's default preference
 * file instead.
 */
package com.ralneza.gps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.CustomCfg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ShareConfig {

	// =========== 设置常量开始==========
	// GPS平台地址
	public static final String SERVER_URL = "SERVER_URL";
	
	// 短信条数
	public static final String TEXT_MSG_CNT = "TEXT_MSG_CNT";

	
	public static final String GPS_PHONE = "GPS_PHONE";
	public static final String PHONE_GPS = "PHONE_GPS";
	
	
	public static final String SERVER_IP = "SERVER_IP";
	
	//视频配置
	public static final String CAMARA_CONFIG = "CAMARA_CONFIG";

	// cmd相关
	public static final String CMD_SERVER_PORT = "CMD_SERVER_PORT";
	public static final String CMD_SERVER_PHOTO_PORT = "CMD_SERVER_PHOTO_PORT";
	public static final String CMD_SERVER_IP = "CMD_SERVER_IP";

	public static final String CMD_TRACE_RPT_ITV = "CMD_TRACE_RPT_ITV";
	public static final String CMD_GPS_ITV = "CMD_GPS_ITV";
	public static final String CMD_TRACE_DURATION = "CMD_TRACE_DURATION";
	public static final String CMD_LISTEN_DURATION = "CMD_LISTEN_DURATION";

	public static final String CMD_SPEED_OVER = "CMD_SPEED_OVER";
	public static final String CMD_SPEED_DURATION = "CMD_SPEED_DURATION";
	public static final String CMD_FT_MAX_DRIVE_TIME = "CMD_FT_MAX_DRIVE_TIME";
	public static final String CMD_FT_MIN_SLEEP_TIME = "CMD_FT_MIN_SLEEP_TIME";
	public static final String CMD_LISTEN_PHONE = "CMD_LISTEN_PHONE";

	public static final String CMD_SPEED_VOICE = "CMD_SPEED_VOICE";

	// 定位相关
	public static final String SET_DEFENCE_RADIUS = "SET_DEFENCE_RADIUS";
	public static final String DEFENCE_VHC = "DEFENCE_VHC";
	public static final String DEFENCE_GPS = "DEFENCE_GPS";
	public static final String LASTEST_GPS_CAR = "LASTEST_GPS_CAR";
	public static final String MULTI_CARS = "MULTI_CARS";

	// 用户相关
	public static final String USER_TYPE_VHC = "1";
	/**
	 * The user-type codes are strings, but the USER_TYPE entry is read back with getInt, so
	 * readers turn these codes into ints with Integer.parseInt before comparing.
	 */
	public static final String USER_TYPE_STAFF = "2";
	public static final String USER_TYPE_CMP = "0";
	public static final String USER_TYPE = "USER_TYPE";
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_PWD = "USER_PWD";
	public static final String IS_NEW_LOGIN = "IS_NEW_LOGIN";

	public static final String SESSION_ID = "SESSION_ID";

	public static final String CFG_CUSTOM = "CFG_CUSTOM";
	public static final String CFG_CUSTOM_AD1 = "ad1";
	public static final String CFG_CUSTOM_AD2 = "ad2";
	public static final String CFG_CUSTOM_AD3 = "ad3";
	public static final String CFG_CUSTOM_PWDAD = "pwdAd";

	public static final String CFG_CUSTOM_CONTACT_AD = "contactAd";

	public static final String IS_SAVE_PWD = "IS_SAVE_PWD";
	public static final String PUSH_ALARM_VHC_SETTING = "PUSH_ALARM_VHC_SETTING";
	public static final String PUSH_ALARM_TYPE_SETTING = "PUSH_ALARM_TYPE_SETTING";
	public static final String PUSH_ALARM_REAL = "PUSH_ALARM_REAL";
	public static final String PUSH_ALARM_HIS = "PUSH_ALARM_HIS";
	public static final String PUSH_ALARM_SYS_TIME = "PUSH_ALARM_SYN_TIME";
	public static final String PUSH_ALARM_HIS_TIME = "PUSH_ALARM_HIS_TIME";

	public static final String NOTICE_MSG = "NOTICE_MSG";
	public static final String PUB_MSG_READ = "PUB_MSG_READ";
	public static final String PUB_MSG_NO_READ = "PUB_MSG_NO_READ";
	public static final String PUB_MSG_SYN_TIME = "PUB_MSG_SYN_TIME";

	public static final String LISTEN_PHONE = "LISTEN_PHONE";
	
	public static final String STORE_CARS = "STORE_CARS";
	
	// =========== 设置常量结束==========
	private static final String APP = "com.comname.gps.app";
	/**
	 * Filled once by getSharedPreferences from whichever Context calls first, then shared by every
	 * method here.
	 */
	private static SharedPreferences config;
	
	
	public static SharedPreferences getSharedPreferences(Context context){
		if(null==config)config = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
		return config;
	}
	

	/**
	 * 根据服务器用户名得到存储本地的key</br>
	 * key拼装规则：url|username|key
	 * 
	 * @param ctx
	 * @param key
	 * @return
	 */
	public static String getUserNameKey(Context ctx, String key) {
		String userName = Server.getUserName(ctx);
		return getServerUrl(ctx)+"|"+userName.concat("|").concat(key);
	}

	/**
	 * 存储配置信息
	 * 
	 * @param ctx
	 * @param key
	 * @param value
	 */
	public static void saveUserCfg(Context ctx, String key, Object value) {
		// Only Integer and String values are written. For any other type the editor is committed
		// with no change.
		SharedPreferences config = getSharedPreferences(ctx);
		SharedPreferences.Editor editor = config.edit();
		if (value instanceof Integer)
			editor.putInt(getUserNameKey(ctx, key), (Integer) value);
		else if (value instanceof String)
			editor.putString(getUserNameKey(ctx, key), (String) value);
		// commit writes synchronously, so the value can be read back as soon as this returns.
		editor.commit();
	}
	
	
	public static String getServerUrl(Context ctx){
		String serverUrl = getSharedPreferences(ctx).getString(SERVER_URL, "");
		if(StringUtils.isBlank(serverUrl))serverUrl = ShareConfig.getDefaultSrvUrl(ctx);
		if(!serverUrl.endsWith("/"))serverUrl+="/";
		return serverUrl;
	}
	
	/**
	 * 默认服务器地址
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getDefaultSrvUrl(Context ctx) {
		String serverIp = ctx.getResources().getString(R.string.serverIp);
		String serverPort = ctx.getResources().getString(R.string.serverPort);
		String serverUrl = "http://" + serverIp + ":" + serverPort
				+ "/gps/mobile/android/";
		return serverUrl;
	}
	
	

	/**
	 * 得到自定义ICON地址
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getCustomImgUrl(Context ctx, String key) {
		// Returns null when there is no stored config map or no entry for the key.
		Map<String, CustomCfg> listMap = ShareConfig.getCustomCfg(ctx);
		String value = null;
		if (listMap != null) {
			CustomCfg cfg = listMap.get(key);
			if (cfg != null) {
				value = cfg.getValue();
			}
		}
		return value;
	}

	/**
	 * 得到本地自定义配置
	 * 
	 * @param ctx
	 * @return
	 */
	public static Map<String, CustomCfg> getCustomCfg(Context ctx) {
		SharedPreferences config = getSharedPreferences(ctx);
		String realKey = getUserNameKey(ctx, CFG_CUSTOM);
		// The JSON is stored under the per-user key, so each server and account combination has
		// its own map.
		String realValue = config.getString(realKey, "");
		FileUtil.logMsg(" local customcfg -->" + realValue);
		Map<String, CustomCfg> cfgMap = null;
		// A blank string gives null rather than an empty map, so callers must check for null.
		if (StringUtils.isNotBlank(realValue)) {
			cfgMap = JSON.parseObject(realValue,
					new TypeReference<Map<String, CustomCfg>>() {
					});
		}
		return cfgMap;

	}

	/**
	 * 得到最近监控目标
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getDefaultCar(Context ctx) {
		SharedPreferences config = getSharedPreferences(ctx);
		String vhcCode = config.getString(
				getUserNameKey(ctx, LASTEST_GPS_CAR), "");
		// If no last target was saved for this user, a vehicle-type or staff-type login falls back
		// to its own USER_NAME. Company users, and the default type 0, get an empty string.
		if (StringUtils.isBlank(vhcCode)) {
			// USER_TYPE and USER_NAME are read from plain, not per-user, keys.
			int userType = config.getInt(USER_TYPE, 0);
			if ((userType == Integer.parseInt(USER_TYPE_VHC))
					|| (userType == Integer.parseInt(USER_TYPE_STAFF))) {
				vhcCode = config.getString(USER_NAME, "");
			}
		}
		return vhcCode;
	}

	/**
	 * 判断当前登录的用户是否为个人用户（车辆或员工）
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isPersonUser(Context ctx) {
		SharedPreferences config = getSharedPreferences(ctx);
		int userType = config.getInt(USER_TYPE, 0);
		// True only for stored type 1 or 2; a missing USER_TYPE reads as 0 and gives false.
		return (userType == Integer.parseInt(USER_TYPE_VHC) || userType == Integer
				.parseInt(USER_TYPE_STAFF));
	}

	public static String getSessionId(Context ctx) {
		return getSharedPreferences(ctx)
				.getString(SESSION_ID, "");
	}
	
	public static List<String> getAlarmTypes(Context ctx){
		List<String> alarmTypeList=new ArrayList<String>();
		// StringUtils.split drops empty tokens, so a value like "A||B" yields only A and B.
		String[] alarmArr=StringUtils.split(ctx.getResources().getString(R.string.alarmTypes), "|");
		// These switches come from the default preference file, not the one returned by
		// getSharedPreferences.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		for(String alarmType:alarmArr){
			// A type is kept only when "alarm_type_" plus its code is true. For "A|B" with only
			// alarm_type_B set, the result is [B].
			if(sharedPref.getBoolean("alarm_type_"+alarmType, false)){
				alarmTypeList.add(alarmType);
			}
		}
		return alarmTypeList;
	}

}
