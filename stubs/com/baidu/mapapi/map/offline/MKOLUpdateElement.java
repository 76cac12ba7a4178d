/*
 * Stand-in for the Baidu map SDK's offline download state of a city
 * (com.baidu.mapapi.map.offline.MKOLUpdateElement): a snapshot taken by getUpdateInfo.
 */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

	public static final int DOWNLOADING = 1;
	public static final int SUSPENDED = 3;
	static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	/** Size of the city's data in bytes. */
	public int serversize;
	/** Downloaded part in percent. */
	public int ratio;
	public int status;
	/** True when a newer version of finished data is available. */
	public boolean update;
}
