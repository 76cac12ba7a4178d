/*
 * One node of a two-level POI tree in which categories and points share this type and differ only
 * by ctgId. It also carries a selection flag that starts false. PoiItempAdapter displays only its
 * name.
 */
package com.ralneza.gps.bean;

/**
 * 兴趣点及兴趣点分类(get_poi.jsp)<br>
 * ctgId 为 "root" 的是分类，其余为该分类下的兴趣点；checked 只在客户端使用
 */
public class PoiBean {

	private String id;
	/**
	 * 所属分类id，分类本身为 "root"
	 */
	private String ctgId;
	private String name;
	private boolean checked;

	public PoiBean() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCtgId() {
		return ctgId;
	}

	public void setCtgId(String ctgId) {
		this.ctgId = ctgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
