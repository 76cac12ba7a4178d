/*
 * Stand-in for the Baidu map SDK's offline city record (com.baidu.mapapi.map.offline
 * .MKOLSearchRecord): a city that has offline map data, with the data's size in bytes.
 */
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {

	public int cityID;
	public String cityName;
	public int size;
}
