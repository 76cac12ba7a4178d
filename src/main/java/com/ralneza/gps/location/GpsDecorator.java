package com.ralneza.gps.location;

import android.location.Location;

import com.baidu.location.BDLocation;

/**
 * 手机定位信息<br>
 * 统一系统定位(Location)和百度定位(BDLocation)的结果：纬度、经度、速度、方向和精度。
 * 以JSON保存(Cache.setPhoneGps)，所以提供无参构造和setter。
 */
public class GpsDecorator {

	/**
	 * 纬度
	 */
	private double lat;
	/**
	 * 经度
	 */
	private double lon;
	/**
	 * 速度
	 */
	private double speed;
	/**
	 * 方向角
	 */
	private double bearing;
	/**
	 * 精度(米)
	 */
	private double precition;

	public GpsDecorator() {
		super();
	}

	public GpsDecorator(Location location) {
		super();
		this.lat = location.getLatitude();
		this.lon = location.getLongitude();
		this.speed = location.getSpeed();
		this.bearing = location.getBearing();
		this.precition = location.getAccuracy();
	}

	public GpsDecorator(BDLocation location) {
		super();
		this.lat = location.getLatitude();
		this.lon = location.getLongitude();
		this.speed = location.getSpeed();
		this.bearing = location.getDirection();
		this.precition = location.getRadius();
	}

	/** 百度定位是否成功：GPS、网络、离线或缓存定位的结果，其余类型为定位失败 */
	public static boolean isFix(BDLocation location) {
		return location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation
				|| location.getLocType() == BDLocation.TypeOffLineLocation
				|| location.getLocType() == BDLocation.TypeCacheLocation;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getBearing() {
		return bearing;
	}

	public void setBearing(double bearing) {
		this.bearing = bearing;
	}

	public double getPrecition() {
		return precition;
	}

	public void setPrecition(double precition) {
		this.precition = precition;
	}
}
