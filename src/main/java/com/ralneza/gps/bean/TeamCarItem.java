/*
 * Base node for a fleet tree holding an id, a name, a parent id and a team flag. The fields are
 * protected so subclasses can assign them directly. Either constructor may be used: the
 * no-argument one leaves the strings null and the flag false.
 */
package com.ralneza.gps.bean;

/**
 * 车队车辆树节点<br>
 * 车队(SimpleTeam)和车辆(SimpleCar)的共同父类：id、名称、上级车队id以及是否为车队。
 * 车辆节点的id和名称都是车牌号。
 */
public class TeamCarItem {

	protected String id;
	protected String name;
	protected String fatherId;
	protected boolean isTeam;

	public TeamCarItem() {
		super();
	}

	public TeamCarItem(String id, String name, boolean isTeam, String fatherId) {
		super();
		this.id = id;
		this.name = name;
		this.isTeam = isTeam;
		this.fatherId = fatherId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public boolean isTeam() {
		return isTeam;
	}

	public void setTeam(boolean isTeam) {
		this.isTeam = isTeam;
	}
}
