/*
 * Carries one vehicle's latest position report as strings parsed from the server's JSON by
 * fastjson. The report includes coordinates in two systems, mileage, signal counts and status
 * codes. Province, road and nearby are resolved on read: each getter returns its own field when it
 * is set, and otherwise extracts the matching segment from the semicolon-separated address.
 * Numeric values stay strings, so callers parse them.
 */
package com.ralneza.gps.bean;

import com.alibaba.fastjson.JSON;

/**
 * 车辆最新定位信息(get_gps.jsp / get_gps_muti.jsp)<br>
 * 属性名与服务器返回的键相同，全部为字符串。省、道路、附近未单独返回时从addr("省;道路;附近")中取得。
 */
public class CarGps {

	/**
	 * 车牌号
	 */
	private String vhcCode;

	/**
	 * 车辆别名
	 */
	private String vhcAlias;

	/**
	 * 所属车队
	 */
	private String teamName;

	/**
	 * 终端号
	 */
	private String tmnId;

	/**
	 * SIM卡号
	 */
	private String simCode;

	/**
	 * 司机姓名
	 */
	private String drvName;

	/**
	 * 司机电话
	 */
	private String drvPhone;

	/**
	 * 上报时间 yyyy-MM-dd HH:mm:ss
	 */
	private String rptTime;

	/**
	 * 速度(km/h，整数)
	 */
	private String speed;

	/**
	 * 方向角(0-359，整数)
	 */
	private String angle;

	/**
	 * 卫星数(整数)
	 */
	private String satlCount;

	/**
	 * GSM信号(整数)
	 */
	private String gsmCount;

	/**
	 * ACC状态 1-点火 0-熄火
	 */
	private String acc;

	/**
	 * 车辆状态 0-离线 1-在线 2-报警
	 */
	private String state;

	/**
	 * GPS经度(WGS-84)
	 */
	private String glng;

	/**
	 * GPS纬度(WGS-84)
	 */
	private String glat;

	/**
	 * 百度经度(BD-09)
	 */
	private String blng;

	/**
	 * 百度纬度(BD-09)
	 */
	private String blat;

	/**
	 * 位置描述 省;道路;附近
	 */
	private String addr;

	/**
	 * 总里程(米)
	 */
	private String mile;

	/**
	 * 当日起始里程(米)
	 */
	private String preMile;

	/**
	 * 省，为空时取addr的第1段
	 */
	private String province;

	/**
	 * 道路，为空时取addr的第2段
	 */
	private String road;

	/**
	 * 附近，为空时取addr的第3段
	 */
	private String nearby;

	public CarGps() {
		super();
	}

	/**
	 * 由服务器返回的定位JSON生成
	 */
	public static CarGps getInstance(String json) {
		// Keys are matched to the properties of the same names, and keys missing from the JSON
		// leave their fields null.
		return JSON.parseObject(json, CarGps.class);
	}

	/**
	 * addr按";"分段后的第index段，没有该段时为""
	 */
	private String getAddrPart(int index) {
		if (addr == null) {
			return null;
		}
		// The -1 limit keeps trailing empty segments, so "A;;" splits into three parts: "A", ""
		// and "".
		String[] parts = addr.split(";", -1);
		// An index past the last segment yields "". For example, "A;B" asked for index 2 gives "".
		// A null addr makes the method return null instead.
		return index < parts.length ? parts[index] : "";
	}

	public String getVhcCode() {
		return vhcCode;
	}

	public void setVhcCode(String vhcCode) {
		this.vhcCode = vhcCode;
	}

	public String getVhcAlias() {
		return vhcAlias;
	}

	public void setVhcAlias(String vhcAlias) {
		this.vhcAlias = vhcAlias;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getTmnId() {
		return tmnId;
	}

	public void setTmnId(String tmnId) {
		this.tmnId = tmnId;
	}

	public String getSimCode() {
		return simCode;
	}

	public void setSimCode(String simCode) {
		this.simCode = simCode;
	}

	public String getDrvName() {
		return drvName;
	}

	public void setDrvName(String drvName) {
		this.drvName = drvName;
	}

	public String getDrvPhone() {
		return drvPhone;
	}

	public void setDrvPhone(String drvPhone) {
		this.drvPhone = drvPhone;
	}

	public String getRptTime() {
		return rptTime;
	}

	public void setRptTime(String rptTime) {
		this.rptTime = rptTime;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getAngle() {
		return angle;
	}

	public void setAngle(String angle) {
		this.angle = angle;
	}

	public String getSatlCount() {
		return satlCount;
	}

	public void setSatlCount(String satlCount) {
		this.satlCount = satlCount;
	}

	public String getGsmCount() {
		return gsmCount;
	}

	public void setGsmCount(String gsmCount) {
		this.gsmCount = gsmCount;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGlng() {
		return glng;
	}

	public void setGlng(String glng) {
		this.glng = glng;
	}

	public String getGlat() {
		return glat;
	}

	public void setGlat(String glat) {
		this.glat = glat;
	}

	public String getBlng() {
		return blng;
	}

	public void setBlng(String blng) {
		this.blng = blng;
	}

	public String getBlat() {
		return blat;
	}

	public void setBlat(String blat) {
		this.blat = blat;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		// Changing addr also changes what getProvince, getRoad and getNearby return while their
		// own fields are null.
		this.addr = addr;
	}

	public String getMile() {
		return mile;
	}

	public void setMile(String mile) {
		this.mile = mile;
	}

	public String getPreMile() {
		return preMile;
	}

	public void setPreMile(String preMile) {
		this.preMile = preMile;
	}

	public String getProvince() {
		// A province that was set, even to an empty string, wins over the address, and only null
		// falls back to segment 0. For example, addr "X;Y;Z" with no province gives "X".
		return province != null ? province : getAddrPart(0);
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getRoad() {
		// Same fallback as the province, using segment 1. With addr "X;Y;Z" this gives "Y".
		return road != null ? road : getAddrPart(1);
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public String getNearby() {
		// Falls back to segment 2. addr "X;Y" gives "", and a null addr gives null.
		return nearby != null ? nearby : getAddrPart(2);
	}

	public void setNearby(String nearby) {
		this.nearby = nearby;
	}
}
