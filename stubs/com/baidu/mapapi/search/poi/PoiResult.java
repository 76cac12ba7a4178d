/*
 * Stand-in for the Baidu map SDK's place-search answer (com.baidu.mapapi.search.poi.PoiResult):
 * one page of places. An empty page comes with error RESULT_NOT_FOUND and an empty list.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> pois;

	PoiResult(List<PoiInfo> pois) {
		this.pois = new ArrayList<PoiInfo>(pois);
		if (pois.isEmpty())
			error = ERRORNO.RESULT_NOT_FOUND;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
