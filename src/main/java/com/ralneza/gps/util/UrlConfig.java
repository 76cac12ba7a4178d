/*
 * Builds GET request URLs for a vehicle GPS tracking server; no request is sent here. Each public
 * method joins three parts: the stored server base from getServerUrl, a fixed JSP page name ending
 * in "?", and a query string built by format from alternating key and value arguments. Most
 * methods read the current session id from ShareConfig, and the user-scoped ones also read the
 * user name and type from Server. These values are read again on every call, so each URL reflects
 * whatever session and user those stores hold at that moment.
 */
package com.ralneza.gps.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Has no fields and only static methods, so nothing here needs creating, resetting or ordering
 * between calls.
 */
public class UrlConfig {

	/**
	 * Every builder appends a page name straight after this base with no separator, so the stored
	 * value must already end with a path separator for paths like "get_gps.jsp" to resolve.
	 */
	public static String getServerUrl(Context context) {
		return ShareConfig.getServerUrl(context);
	}

	/*** 用户登录 (Server.login 将参数放在POST正文中发送，密码不进URL) **/
	public static String login(Context context, String uername, String pwd, String type) {
		// Carries no sessionId, unlike most pages, and sends the type argument under the key
		// userType.
		String url = getServerUrl(context) + "login.jsp?"
				+ format("userName", uername, "pwd", pwd, "userType", type);
		return url;
	}
	/** 拉取菜单 **/
	public static String loadMenu(Context context) {
		String url = getServerUrl(context) + "load_menu.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/** 用户退出 **/
	public static String logout(Context context) {
		String url = getServerUrl(context) + "logout.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context));
		return url;
	}

	/** 修改密码 (Server.modifyPwd 将参数放在POST正文中发送，密码不进URL) **/
	public static String modifyPwd(Context context, String passwordOld, String passwordNew) {
		// The user name is read from Server rather than passed in, and the current sessionId is
		// appended after the two passwords.
		String url = getServerUrl(context) + "mdf_user_pwd.jsp?"
				+ format("userName", Server.getUserName(context), "pwdOld", passwordOld, "pwdNew", passwordNew, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}

	/** 手机设备激活 **/
	public static String activatePhone(Context context, String phoneId) {
		// The phoneId argument is sent under the key "phone", together with the current session.
		String url = getServerUrl(context) + "phone_reg.jsp?"
				+ format("phone", phoneId, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/** 单辆车GPS**/
	public static String getGps(Context context, String vhcCode) {
		String url = getServerUrl(context) + "get_gps.jsp?"
				+ format("vhcCode", vhcCode, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**多辆车GPS**/
	public static String getMutiGps(Context context, List<String> carList ) {
		// The list is serialized to JSON before encoding, e.g. ["A1","B2"] becomes
		// %5B%22A1%22%2C%22B2%22%5D in the vhcList value.
		String url = getServerUrl(context) + "get_gps_muti.jsp?"
				+ format("vhcList", JSON.toJSONString(carList)
				, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**获取监控列表里的POI点和线路的车辆**/
	public static String getPoiCars(Context context, String uername, String type, String poiType, String param ) {
		// User name and type come from Server, while poiType and param pass through unchanged as
		// poiType and params.
		String url = getServerUrl(context) + "get_poi_cars.jsp?"
				+ format("userName", Server.getUserName(context), "userType",Server.getUserType(context), "poiType",poiType, "params", param
				, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**获取POI点和路线**/
	public static String getPoi(Context context, String uername ) {
		String url = getServerUrl(context) + "get_poi.jsp?"
				+ format("userName", Server.getUserName(context), "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**获取围栏**/
	public static String getEnclosure(Context context, String uername ) {
		String url = getServerUrl(context) + "get_enclosure.jsp?"
				+ format("userName", Server.getUserName(context), "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**里程查询**/
	public static String queryMileHis(Context context, String vhcTeamCode, String type, String beginDate, String endDate) {
		// Sends no sessionId; the type argument travels as vhcTeamType, and dates are forwarded as
		// given strings without any format check here.
		String url = getServerUrl(context) + "report_mile.jsp?"
				+ format("vhcTeamCode", vhcTeamCode, "vhcTeamType",type, "startDate", beginDate, "endDate", endDate);
		return url;
	}
	/**加油历史**/
	public static String queryOilHis(Context context, String vhcCode, String beginDate, String endDate) {
		// Like the mileage report, this carries no sessionId and sends the dates as startDate and
		// endDate.
		String url = getServerUrl(context) + "report_oil.jsp?"
				+ format("vhcCode",vhcCode ,  "startDate", beginDate, "endDate", endDate);
		return url;
	}
	/**告警历史**/
	public static String queryAlarmHis(Context context, String vhcCode, List<String> alarmTypes, String beginDate, String endDate) {
		// Alarm types are joined with "|" before encoding, e.g. ["3","7"] becomes "3|7" and then
		// 3%7C7; this page names its dates startTime and endTime.
		String url = getServerUrl(context) + "report_alarm.jsp?"
				+ format("vhcCode", vhcCode, "sessionId", ShareConfig.getSessionId(context)
				, "alarmTypes", StringUtils.join(alarmTypes, "|"), "startTime", beginDate, "endTime", endDate);
		return url;
	}
	/**轨迹查询**/
	public static String queryGpsHis(Context context, String vhcCode, String beginDate, String endDate) {
		// Uses startTime and endTime keys, matching the alarm report rather than the mileage and
		// oil reports.
		String url = getServerUrl(context) + "get_gps_his.jsp?"
				+ format("vhcCode", vhcCode, "startTime", beginDate, "endTime", endDate
				, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**获取消息提醒-告警消息提醒**/
	public static String getNoticeMsg(Context context) {
		String url = getServerUrl(context) + "get_notice.jsp?"
				+ format("userName", Server.getUserName(context), "userType", Server.getUserType(context), "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**消息提醒-设置**/
	public static String setNoticeVhc(Context context, String vhcCode, String params) {
		// Shares notice_action.jsp with getNoticeVhc; the fixed action value "set" tells them
		// apart and adds paramsList.
		String url = getServerUrl(context) + "notice_action.jsp?"
				+ format("vhcCode", vhcCode, "paramsList", params, "action", "set" , "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**获取消息提醒-单车告警消息提醒**/
	public static String getNoticeVhc(Context context, String vhcCode) {
		// The same page as setNoticeVhc, with action "get" and no paramsList.
		String url = getServerUrl(context) + "notice_action.jsp?"
				+ format("vhcCode", vhcCode, "action", "get" , "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**团队车辆信息**/
	public static String loadTeamCar(Context context) {
		String url = getServerUrl(context) + "team_car_query.jsp?"
				+ format("userName", Server.getUserName(context), "userType", Server.getUserType(context), "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**团队车辆信息**/
	public static String loadTeamCar(Context context, String parentId) {
		// This overload targets a different page, team_car_query_new.jsp, and adds the teamId
		// scope to the user name and type pairs.
		String url = getServerUrl(context) + "team_car_query_new.jsp?"
				+ format("userName", Server.getUserName(context), "userType", Server.getUserType(context),"teamId",parentId, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**获取告警类型**/
	public static String loadAlarmType(Context context) {
		String url = getServerUrl(context) + "load_alarm_type.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**添加终端、修改终端**/
	public static String mdfTmn(Context context, String action ,String tmnCode, String teamId) {
		// One page serves both adding and modifying; the caller's action string selects which, and
		// mdfSim follows the same pattern.
		String url = getServerUrl(context) + "tmn_mdf.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context),"tmnCode", tmnCode,"action",action, "teamId", teamId);
		return url;
	}
	/**添加SIM卡、修改SIM卡**/
	public static String mdfSim(Context context, String action , String simCode, String teamId) {
		String url = getServerUrl(context) + "sim_mdf.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context),"simCode", simCode,"action",action, "teamId", teamId);
		return url;
	}
	/**删除车辆**/
	public static String deleteCar(Context context, String vhcCode, String teamCode, String phoneCode, String simCode, String vhcKey, String color) {
		// deleteCar, addCar and updateCar all send the same vehicle fields to car_mgr.jsp and
		// differ only in the fixed action value.
		String url = getServerUrl(context) + "car_mgr.jsp?"
				+ format("userName", Server.getUserName(context), "vhcCode", vhcCode
				,"teamCode", teamCode,"color",color, "tmnId", phoneCode, "simCode", simCode ,"tmnKey", vhcKey,"action","delete_car","sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**增加车辆**/
	public static String addCar(Context context, String vhcCode, String teamCode, String phoneCode, String simCode, String vhcKey, String color) {
		String url = getServerUrl(context) + "car_mgr.jsp?"
				+ format("userName", Server.getUserName(context), "vhcCode", vhcCode
				,"teamCode", teamCode,"color",color, "tmnId", phoneCode, "simCode", simCode ,"tmnKey", vhcKey,"action","add_car","sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**更新车辆**/
	public static String updateCar(Context context, String vhcCodeOld,String vhcCode, String teamCode, String phoneCode, String simCode, String vhcKey, String color) {
		// Update also carries vhcCodeOld, so both the previous and the new vehicle code are sent.
		String url = getServerUrl(context) + "car_mgr.jsp?"
				+ format("userName", Server.getUserName(context),"vhcCodeOld",vhcCodeOld, "vhcCode", vhcCode
				,"teamCode", teamCode,"color",color, "tmnId", phoneCode, "simCode", simCode ,"tmnKey", vhcKey,"action","update_car","sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**获取附近车**/
	public static String getCarNear(Context context , double lng , double lat , String carCount) {
		// Coordinates go through String.valueOf, so 116.4 becomes "116.4" but very small
		// magnitudes use E-notation, e.g. 0.0001 gives "1.0E-4"; carCount is sent as "mile", the
		// user name as "un", and no session is included.
		String url = getServerUrl(context) + "car_near.jsp?"
				+ format("un", Server.getUserName(context),"userType",Server.getUserType(context),"lng", String.valueOf(lng), "lat", String.valueOf(lat), "mile",carCount);
		return url;
	}
	/** 获取处警状态 **/
	public static String getCsReg(Context context) {
		// cs_reg.jsp serves both reading and setting the status; this call sends action "query"
		// with the user name, while openCsReg sends "open" with a mark.
		String url = getServerUrl(context)+"cs_reg.jsp?"
				+ format("un",Server.getUserName(context),"action","query","sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/** 设置处警状态 **/
	public static String openCsReg(Context context, String mark) {
		String url = getServerUrl(context)+"cs_reg.jsp?"
				+ format("mark",mark,"action","open","sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/** 下发指令 **/
	public static String sendCmd(Context context, String vhcCode, String cmdId, String params)
	{
		String url = getServerUrl(context)+"send_cmd.jsp?"
					+ format("vhcCode",vhcCode,"cmd",cmdId,"params",params, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/** 查询油量状态 **/
	public static String queryOil(Context context, String vhcCode, String start,String end)
	{
		// The vehicle code travels under the short key "car", as in both oil_set.jsp builders
		// below.
		String url = getServerUrl(context)+"oil_query.jsp?"
				+format("car",vhcCode,"start",start,"end",end,"sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/** 查询油箱配置 **/
	public static String queryOilSet(Context context, String vhcCode)
	{
		// queryOilSet and oilSet share oil_set.jsp; "query" reads the configuration and "set"
		// writes the info string.
		String url = getServerUrl(context)+"oil_set.jsp?"
				+format("car",vhcCode,"action","query", "sessionId", ShareConfig.getSessionId(context));
		return url;
	}

	/** 油箱配置 **/
	public static String oilSet(Context context, String vhcCode, String info)
	{
		String url = getServerUrl(context)+"oil_set.jsp?"
				+format("car",vhcCode,"info",info,"action","set", "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**费用查询**/
	public static String feeQuery(Context context, String vhcCode, String beginDate, String endDate, String feeType) {
		String url = getServerUrl(context) + "fee_his.jsp?"
				+ format("vhcCode", vhcCode, "feeType",feeType, "startDate", beginDate, "endDate", endDate, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**费用保存**/
	public static String feeSave(Context context, String feeType, String feeEntity) {
		String url = getServerUrl(context) + "fee_save.jsp?"
				+ format("feeType", feeType,"entity", feeEntity, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**费用删除**/

	public static String feeDelete(Context context, String feeType, String action, String entityId) {
		String url = getServerUrl(context) + "fee_delete.jsp?"
				+ format("feeType", feeType, "action",action, "entityId", entityId, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**费用显示**/
	public static String feeEntity(Context context, String feeType, String entityId) {
		String url = getServerUrl(context) + "fee_entity.jsp?"
				+ format("feeType", feeType, "entityId",entityId, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**费用分析**/
	public static String feeAnalyze(Context context, String vhcCode, String startDate,String endDate) {
		String url = getServerUrl(context) + "fee_analyze.jsp?"
				+ format("vhcCode", vhcCode,"startDate",startDate,"endDate",endDate, "sessionId", ShareConfig.getSessionId(context));
		return url;
	}

	/** 拉取维保商 **/
	public static String loadShops(Context context)
	{
		String url = getServerUrl(context)+"load_shops.jsp?"
				+format("sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**获取消息**/
	public static String loadMsg(Context context, String lastTime) {
		// The last sync time is passed as synTime.
		String url = getServerUrl(context) + "load_msg.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context), "synTime", lastTime);
		return url;
	}
	/**推送告警类型**/
	public static String loadPushAlarmCtg(Context context, String vhcCode, String pushTime) {
		String url = getServerUrl(context) + "load_alarm_ctg.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context),"alarmTypes",pushTime,"vhcCodes",vhcCode);
		return url;
	}
	/** 拉去推送详情 **/
	public static String loadPushAlarmDetail(Context context, String alarmType, int pos)
	{
		// The int position becomes its decimal text, e.g. 20 gives "20", sent as the cursor value.
		String url = getServerUrl(context) + "load_alarm_detail.jsp?"
				+format("sessionId", ShareConfig.getSessionId(context),"alarmType",alarmType,"cursor",pos+"");
		return url;
	}
	/**拉取自定义图片**/
	public static String loadCustomImg(Context context) {
		String url = getServerUrl(context) + "load_custom_imgs.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**拉取通讯录**/
	public static String loadContacts(Context context) {
		String url = getServerUrl(context) + "load_contacts.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/** 
	 * 获取用户所有分组下的所有终端
	 * @method queryTeamTmn 
	 * @param context 
	 * @param teamId 
	 * @return 
	 */
	public static String queryTeamTmn(Context context, String teamId) {
		// Returns the terminals under the given teamId for the current session; queryTeamSim does
		// the same for SIM cards on its own page.
		String url = getServerUrl(context) + "team_tmn_query.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context),"teamId",teamId);
		return url;
	}
	/** 
	 * 终端信息
	 * @method queryTmn 
	 * @param context 
	 * @param tmnCode 
	 * @return 
	 */
	public static String queryTmn(Context context, String tmnCode) {
		String url = getServerUrl(context) + "tmn_query.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context),"tmnCode",tmnCode);
		return url;
	}
	/** 
	 * SIM卡信息
	 * @method querySim 
	 * @param context 
	 * @param simCode 
	 * @return 
	 */
	public static String querySim(Context context, String simCode) {
		String url = getServerUrl(context) + "sim_query.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context),"simCode",simCode);
		return url;
	}
	/** 
	 * 分组下的SIM卡信息
	 * @method queryTeamSim 
	 * @param context 
	 * @param teamId 
	 * @return 
	 */
	public static String queryTeamSim(Context context, String teamId) {
		String url = getServerUrl(context) + "team_sim_query.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context),"teamId",teamId);
		return url;
	}
	/**
	 * 静默升级
	 * @method queryProVersion 
	 * @param context 
	 * @return 
	 */
	public static String queryProVersion(Context context) {
		String url = getServerUrl(context) + "sms_update_versions.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context));
		return url;
	}
	/**
	 * 静默升级
	 * @method tmnUpdate
	 * @param context 
	 * @param sims 
	 * @param params 
	 * @return 
	 */
	public static String tmnUpdate(Context context, String sims, String updateType, String provider, String params ,String isHelp, String tmnType) {
		// Argument names differ from the keys sent: sims goes as vhcSims, params as version and
		// isHelp as isForce.
		String url = getServerUrl(context) + "sms_update.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context),"updateType",updateType,"vhcSims",sims,"tmnType",tmnType,"version",params,"isForce",isHelp,"provider",provider);
		return url;
	}
	/**
	 * 静默升级--刷新下待更新的列表
	 * @method tmnUpdateRefresh
	 * @param context 
	 * @param sims 
	 * @return 
	 */
	public static String tmnUpdateRefresh(Context context, String sims) {
		// Sends only the session and the vhcSims list, reusing the same key as the other
		// sms_update pages.
		String url = getServerUrl(context) + "sms_update_refresh.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context),"vhcSims",sims);
		return url;
	}
	/**
	 * 静默升级--查询更新列表
	 * @method tmnUpdateSmsList
	 * @param context 
	 * @param sim 
	 * @param status 
	 * @return 
	 */
	public static String tmnUpdateSmsList(Context context, String sim,String status) {
		String url = getServerUrl(context) + "sms_update_list.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context),"vhcSims",sim,"status",status);
		return url;
	}
	/**
	 * 静默升级
	 * @method tmnUpdateStts
	 * @param context 
	 * @param sims 
	 * @param statuses 
	 * @return 
	 */
	public static String tmnUpdateStts(Context context, String sims,String statuses) {
		String url = getServerUrl(context) + "sms_update_stts.jsp?"
				+ format("sessionId", ShareConfig.getSessionId(context),"vhcSims",sims,"status",statuses);
		return url;
	}

	/** 
	 * url字符串拼装
	 * @method format 
	 * @param values 
	 * @return 
	 */
	public static String format(String ... values) {
		// Turns alternating key and value arguments into "k=v&" pairs; only values are
		// percent-encoded, keys are copied as written, and each pair, the last included, ends with
		// "&", e.g. ("vhcCode","A 1","sessionId","x") gives "vhcCode=A+1&sessionId=x&".
		StringBuilder builder = new StringBuilder();
		try {
			// Steps two at a time; with an odd count the final key has no value, so values[i + 1]
			// throws and that key is left out.
			for (int i = 0; i < values.length; i += 2) {
				// URLEncoder encodes in UTF-8 form style, turning a space into "+" and "|" into
				// %7C; a null value makes encode throw a NullPointerException, which ends the loop
				// at that pair.
				builder.append(values[i]).append("=").append(URLEncoder.encode(values[i + 1], "UTF-8")).append("&");
			}
		} catch (Exception e) {}
		// Any exception in the loop ends it early, so the result holds only the pairs appended
		// before the failing one, and an empty argument list yields "".
		return builder.toString();
	}
}
