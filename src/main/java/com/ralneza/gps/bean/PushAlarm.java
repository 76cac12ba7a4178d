/*
 * Holds one pushed alarm's report time, vehicle plate, alarm type name and end time, all as
 * strings with no parsing or checks.
 */
package com.ralneza.gps.bean;

/**
 * 推送报警明细(load_alarm_detail.jsp)
 */
public class PushAlarm {

	/**
	 * 报警时间
	 */
	private String reportTime;
	/**
	 * 车牌号
	 */
	private String vhcCode;
	/**
	 * 报警类型名称
	 */
	private String alarmTypeName;
	/**
	 * 报警结束时间，报警未结束时为空
	 */
	private String endTime;

	/**
	 * The no-argument constructor plus setters let a parser or caller fill the fields one at a
	 * time. Every field starts null.
	 */
	public PushAlarm() {
		super();
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public String getVhcCode() {
		return vhcCode;
	}

	public void setVhcCode(String vhcCode) {
		this.vhcCode = vhcCode;
	}

	public String getAlarmTypeName() {
		return alarmTypeName;
	}

	public void setAlarmTypeName(String alarmTypeName) {
		this.alarmTypeName = alarmTypeName;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
