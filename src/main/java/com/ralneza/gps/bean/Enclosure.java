/*
 * Serializable description of an area, holding its id, name and type as strings, with no checks or
 * derived values.
 */
package com.ralneza.gps.bean;

import java.io.Serializable;

public class Enclosure implements Serializable {
	private static final long serialVersionUID = -5751483288512407351L;
	private String id;
	private String areaName;
	private String areaType;
	
	public Enclosure() {
		super();
	}
	
	/**
	 * The areaId argument goes into the id field, so getId returns it; areaName and areaType are
	 * stored unchanged.
	 */
	public Enclosure(String areaId, String areaName, String areaType) {
		super();
		this.id = areaId;
		this.areaName = areaName;
		this.areaType = areaType;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getAreaType() {
		return areaType;
	}
	public void setAreaType(String areaType) {
		this.areaType = areaType;
	}
}
