/*
 * Serializable description of one main-screen menu entry: an id, a display name, an icon resource
 * int, the Activity class to open, optional parameters and an optional num. Each constructor fills
 * only its own subset of fields, so unset fields stay null (or 0 for icon), and readers must
 * handle entries built by different constructors.
 */
package com.ralneza.gps.bean;

import android.app.Activity;

import java.io.Serializable;

/**
 * 
 * 主界面功能菜单实体bean
 * 
 */
public class MenuBean implements Serializable {

	private String id;// 资源ID
	private String name;// 菜单项名称
	private int icon;// 菜单项图标
	@SuppressWarnings("rawtypes")
	private Class<Activity> clazz;// 菜单响应的事件的类
	private Object[] params;// 构造参数
	/**
	 * Boxed Integer, so it stays null unless the five-argument constructor or setNum sets it;
	 * unboxing it without a null check would throw.
	 */
	private Integer num;

	public MenuBean() {
		super();
	}

	/**
	 * Stores the params array itself; clazz and id remain null for entries built this way.
	 */
	public MenuBean(String name, int icon, Object[] params) {
		super();
		this.name = name;
		this.icon = icon;
		this.params = params;
	}

	@SuppressWarnings("rawtypes")
	public MenuBean(String name, int icon, Class clazz) {
		super();
		this.name = name;
		this.icon = icon;
		this.clazz = clazz;
	}

	@SuppressWarnings({ "static-access", "rawtypes" })
	public MenuBean(String id, String name, int icon, Class clazz) {
		super();
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.clazz = clazz;
	}

	@SuppressWarnings({ "static-access", "rawtypes" })
	public MenuBean(String id, String name, int icon, Class clazz, int num) {
		super();
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.clazz = clazz;
		this.num = num;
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

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	@SuppressWarnings("rawtypes")
	public Class<Activity> getClazz() {
		return clazz;
	}

	@SuppressWarnings("rawtypes")
	public void setClazz(Class<Activity> clazz) {
		this.clazz = clazz;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}
}
