/*
 * Serializable record of one terminal's software-upgrade task, with string status codes and a
 * static lookup that turns a code into a Chinese description. Codes 00–04 are results reported by
 * the terminal, and F0, F9 and FA–FF are server-side send stages; getStatusValue also matches the
 * numeric codes 10–15 as literals. Every instance field starts as an empty string, so getters
 * return "" rather than null until a setter stores null.
 */
package com.ralneza.gps.bean;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class TmnUpdateState implements Serializable {
	private static final long serialVersionUID = -1187671788718969475L;

	public static final String STATUS_00 = "00"; // 软件升级成功
	public static final String STATUS_01 = "01"; // 新程序数据错误,软件升级失败
	public static final String STATUS_02 = "02"; // 新程序不适合设备,升级失败
	public static final String STATUS_03 = "03"; // 其他原因,升级失败
	public static final String STATUS_04 = "04"; // 正在升级(开始烧写
	public static final String STATUS_F0 = "F0"; // 准备发送
	public static final String STATUS_FA = "FA"; // 已发出升级短信
	public static final String STATUS_FB = "FB"; // 不升级,版本不大于终端
	public static final String STATUS_FC = "FC"; // 短信发送失败
	public static final String STATUS_FD = "FD"; // 终端收到升级短信
	public static final String STATUS_FE = "FE"; // 设备忙,升级失败
	public static final String STATUS_FF = "FF"; // 设备正在转入升级程序
	public static final String STATUS_F9 = "F9"; // 升级文件不合适此终端

	/**
	 * Holds one of the STATUS_ codes or one of the codes 10–15; left as "" it maps to the fallback
	 * label in getStatusValue.
	 */
	private String status = ""; // 任务更新状态FF,FD,FC,FB,FA,04,03,02,01,00
	private String deviceId = "";
	private String currVersion = "";
	private String simCode = "";
	private String newVersion = "";
	private String isForceUpdate = "";
	private String provider = "";
	private String updateTime = ""; // 修改状态时间
	private String vhcCode = ""; 
	private String smsStts = "";// 服务器短信发送结果
	
	
	public String getSmsStts() {
		return smsStts;
	}

	public void setSmsStts(String smsStts) {
		this.smsStts = smsStts;
	}

	public String getVhcCode() {
		return vhcCode;
	}

	public void setVhcCode(String vhcCode) {
		this.vhcCode = vhcCode;
	}

	/**
	 * 返回对于网络数值的注释
	 */
	public static final String getStatusValue(String vl) {
		// Compares the code against each known value in turn and returns the first match. Each
		// label is encoded to GBK bytes and decoded as GB2312 before it is returned. Because
		// constant.equals(null) is false, a null code falls through every branch just like an
		// unknown one such as "20".
		try {
			String result = "";
			if (STATUS_00.equals(vl)) // 软件升级成功
			{
				result = new String("软件升级成功".getBytes("GBK"), "gb2312");
			} else if (STATUS_01.equals(vl)) // 新程序数据错误,软件升级失败
			{
				result = new String("新程序数据错误,软件升级失败".getBytes("GBK"), "gb2312");
			} else if (STATUS_02.equals(vl)) // 新程序不适合设备,升级失败
			{
				result = new String("新程序不适合设备,升级失败".getBytes("GBK"), "gb2312");
			} else if (STATUS_03.equals(vl)) // 其他原因,升级失败
			{
				result = new String("其他原因,升级失败".getBytes("GBK"), "gb2312");
			} else if (STATUS_04.equals(vl)) // 正在升级(开始烧写
			{
				result = new String("正在升级(开始烧写".getBytes("GBK"), "gb2312");
			} else if (STATUS_FA.equals(vl)) {
				result = new String("已发出升级短信".getBytes("GBK"), "gb2312");
			} else if (STATUS_FB.equals(vl)) {
				result = new String("不升级,版本不大于终端".getBytes("GBK"), "gb2312");
			} else if (STATUS_FC.equals(vl)) {
				result = new String("短信发送失败".getBytes("GBK"), "gb2312");
			} else if (STATUS_FD.equals(vl)) {
				result = new String("终端收到升级短信".getBytes("GBK"), "gb2312");
			} else if (STATUS_FE.equals(vl)) {
				result = new String("设备忙,升级失败".getBytes("GBK"), "gb2312");
			} else if (STATUS_FF.equals(vl)) {
				result = new String("设备正在转入升级程序".getBytes("GBK"), "gb2312");
			} else if (STATUS_F9.equals(vl)) {
				result = new String("升级文件不合适此终端".getBytes("GBK"), "gb2312");
			} else if ("14".equals(vl)) // 烧写时没有BOOT
			{
				// Codes 10 to 15 have no named constants, so they are matched as string literals,
				// after F9 and before F0.
				result = new String("烧写时没有BOOT".getBytes("GBK"), "gb2312");
			} else if ("15".equals(vl)) // 烧写时其他错误
			{
				result = new String("烧写时其他错误".getBytes("GBK"), "gb2312");
			} else if ("10".equals(vl)) // 文件大小不匹配
			{
				result = new String("文件大小不匹配".getBytes("GBK"), "gb2312");
			} else if ("11".equals(vl)) // 文件校验和不对
			{
				result = new String("文件校验和不对".getBytes("GBK"), "gb2312");
			} else if ("12".equals(vl)) // 产品类型不匹配
			{
				result = new String("产品类型不匹配".getBytes("GBK"), "gb2312");
			} else if ("13".equals(vl)) // 文件STUB不正确
			{
				result = new String("文件STUB不正确".getBytes("GBK"), "gb2312");
			} else if (STATUS_F0.equals(vl)) {
				result = new String("准备发送".getBytes("GBK"), "gb2312");
			} else {
				// Fallback label for null, empty or unrecognised codes.
				result = new String("错误码".getBytes("GBK"), "gb2312");
			}
			return result;
		} catch (UnsupportedEncodingException e) {
			// Reached only if the runtime lacks GBK or GB2312 support; the method then returns an
			// empty string instead of throwing.
			e.printStackTrace();
		}
		return "";
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSimCode() {
		return simCode;
	}

	public void setSimCode(String simCode) {
		this.simCode = simCode;
	}

	public String getCurrVersion() {
		return currVersion;
	}

	public void setCurrVersion(String currVersion) {
		this.currVersion = currVersion;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsForceUpdate() {
		return isForceUpdate;
	}

	public void setIsForceUpdate(String isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
