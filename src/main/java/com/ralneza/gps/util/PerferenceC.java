/*
 * Holds the preference key names used for the car-list query settings, the listen and SMS
 * settings, and the camera screens. The fields are public static and not final.
 */
package com.ralneza.gps.util;

/**
 * 配置常量类
 *
 */
public class PerferenceC {

    /**
     * Each value is a key string for preference storage, not a stored setting value.
     */
    public static String SET_CAR_REAL = "pref_query_car_setting";//车辆列表实时查询设置

    public static String SET_CAR_REAL_ALIAS = "setting_query_car_alias"; //车辆列表实时查询的car自定义别名

    public static String SET_CHECK_LISTEN = "setting_check_listen"; //监听

    public static String SET_CHECK_LISTEN_PHONE = "setting_check_listen_phone"; //监听手机号码

    public static String SET_CHECK_SMS = "setting_check_sms"; //短信

    public static String SET_CHECK_SMS_CNT = "setting_check_sms_cnt"; //短信


    public static String SET_CHECK_CAMARAS = "setting_check_camara";//摄像头编辑界面：备注选择　　
    public static String SET_CHECK_CAMARAS_LIST = "setting_check_camara_list";//摄像头列表界面

}
