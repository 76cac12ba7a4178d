/*
 * Wraps one city entry from the offline map SDK, either a search record or an update element,
 * depending on the constructor used. Each getter reads from whichever source is present, caches
 * the value in its own field and returns it.
 */
package com.ralneza.gps.bean;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;

/**
 * 地图离线数据实体
 * 
 * @FileName: com.ralneza.gps.bean.MapCityOfflineStts.java
 */
public class MapCityOfflineStts {
	private MKOLSearchRecord record;
	private MKOLUpdateElement updateStts;

	private String cityName;
	private long size;
	private int ratio;
	private int cityId;

	public MapCityOfflineStts(MKOLSearchRecord record) {
		this.record = record;
	}

	public MapCityOfflineStts(MKOLUpdateElement updateStts) {
		this.updateStts = updateStts;
	}

	public MKOLSearchRecord getRecord() {
		return record;
	}

	public void setRecord(MKOLSearchRecord record) {
		this.record = record;
	}

	public MKOLUpdateElement getUpdateStts() {
		return updateStts;
	}

	public void setUpdateStts(MKOLUpdateElement updateStts) {
		this.updateStts = updateStts;
	}

	/**
	 * Prefers record over updateStts when both are set; if both are null, it returns the last
	 * cached name, or null if it has never been filled.
	 */
	public String getCityName() {
		if(record != null){
			cityName = record.cityName;
		}else if(updateStts != null){
			cityName = updateStts.cityName;
		}
		return cityName;
	}

	/**
	 * Takes record.size when a search record is present and otherwise updateStts.serversize; with
	 * neither, it returns the cached value, 0 by default.
	 */
	public long getSize() {
		if(record != null){
			size = record.size;
		}else if(updateStts != null){
			size = updateStts.serversize;
		}
		return size;
	}

	/**
	 * Only an update element carries a ratio, so a wrapper built from a search record alone
	 * returns 0.
	 */
	public int getRatio() {
		if(updateStts != null){
			ratio = updateStts.ratio;			
		}
		return ratio;
	}

	/**
	 * Same precedence as the other getters: the record's cityID first, then the update element's,
	 * otherwise the cached value.
	 */
	public int getCityId() {
		if (record != null) {
			cityId = record.cityID;			
		}else if(updateStts != null){
			cityId = updateStts.cityID;
		}
		return cityId;
	}
}
