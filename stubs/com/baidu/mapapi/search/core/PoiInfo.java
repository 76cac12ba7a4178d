/*
 * Stand-in for the Baidu map SDK's place record (com.baidu.mapapi.search.core.PoiInfo).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String uid;
	public String name;
	public String address;
	public String city;
	public String phoneNum;
	public LatLng location;
}
