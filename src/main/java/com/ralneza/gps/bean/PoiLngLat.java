/*
 * Plain holder for a point to draw on the map. The coordinates are doubles that stay 0.0 until
 * set, and icon is an int resource id used as given.
 */
package com.ralneza.gps.bean;

/**
 * 地图上显示的兴趣点：名称、百度坐标和图标(drawable资源id)
 */
public class PoiLngLat {

	private String name;
	private double lat;
	private double lng;
	private int icon;

	public PoiLngLat() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
