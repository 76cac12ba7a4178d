/*
 * Holds an alarm type's code and display name, plus a selection flag that the client sets and
 * reads.
 */
package com.ralneza.gps.bean;

/**
 * 报警类型(load_alarm_type.jsp)<br>
 * checked 只在客户端使用，记录是否被选中
 */
public class AlarmType {

	/**
	 * 报警类型编码
	 */
	private String alarmType;
	/**
	 * 报警类型名称
	 */
	private String alarmName;
	/**
	 * Starts false because the constructor never sets it.
	 */
	private boolean checked;

	public AlarmType() {
		super();
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
