/*
 * Holds shared constants: response status codes, preference key names, request type numbers,
 * notification ids and dictionary codes, all exposed as static finals.
 */
package com.ralneza.gps.util;

public class AppC {
	//公用常量定义
	public static final int QUERY_DAY = 10;
	/**
	 * Status codes are strings, so they must be compared with equals rather than ==.
	 */
	public static final String RSP_SUCCESS = "1";//成功
	public static final String RSP_ERR = "0";//失败
	public static final String RSP_NOT_CONN = "2";//未连接
	
	//SP 集合
	public static final String KEY_REQUEST_YEAR_CHECK_FLAG = "REQUEST_YEAR_CHECK";//年检请求标志
	/**
	 * Like the year-check key above, this is a name under which data is stored, not a value.
	 */
	public static final String ALARM_SMS_CNT = "ALARM_SMS_CNT";//报警短信发送计数集合
	//SP key(地图)
	public static final String MAP_LAYER_PLAIN="MAP_PLAIN";//平面地图
	/**
	 * Map layer keys are distinct strings, so each layer choice can be stored under its own key.
	 */
	public static final String MAP_LAYER_3D="MAP_3D";//3D地图
	public static final String MAP_LAYER_SATALLITE="MAP_SATALLITE";//卫星地图
	public static final String MAP_LAYER_HOT="MAP_LAYER_HOT";//交通图
	//SP消费类型
	public static final String FEE_YEAR_VRF="FEE_YEAR_VRF";//年检
	public static final String FEE_DRIVER_VRF="FEE_DRIVER_VRF";//驾驶证年审
	public static final String FEE_TRAFFIC="FEE_TRAFFIC";//违章
	public static final String FEE_REPAIR="FEE_REPAIR";//车辆维修
	public static final String FEE_ADD_OIL="FEE_ADD_OIL";//车辆加油
	public static final String FEE_INSURE="FEE_INSURE";//保险
	public static final String FEE_OTHER="FEE_OTHER";//其他
	//车辆参数
	public static final String TEAM_ID = "fatherId";
	/**
	 * Holds the parameter name "vhcCode", paired with TEAM_ID's "fatherId" for vehicle requests.
	 */
	public static final String VHC = "vhcCode";
	
	//编码
	public static final String SPLIT_CMD = "|";
	
	//请求类型
	public static final int REQUEST_TEAM = 1;
	/**
	 * Request types are the distinct integers 1 to 4, so they can serve as switch labels or
	 * request codes.
	 */
	public static final int REQUEST_CAR = 2;
	public static final int REQUEST_ALARM_TYPE = 3;
	public static final int REQUEST_YEAR_CHECK=4;
	
	//短信通知
	public static final int NTF_SMS_ID=20;
	//消息通知
	public static final int NTF_NTF_ID=21;
	//设防接口
	public static final int NTF_DEFENCE_ID=22;
	
	//前端字典编码
	public static final int ALARM_REQ_DEFENCE=11900;//设防
	/**
	 * Dictionary codes run consecutively from 11900 to 11903.
	 */
	public static final int ALARM_REQ_PHONE_GPS=11901;//定位
	public static final int ALARM_REQ_NOTICE=11902;//主动消息推送
	public static final int ALARM_REQ_SMS=11903;//短信
}
