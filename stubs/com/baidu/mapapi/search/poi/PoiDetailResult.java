/*
 * Stand-in for the Baidu map SDK's place-detail answer (com.baidu.mapapi.search.poi
 * .PoiDetailResult); the app only names the type, no detail search is made.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	PoiDetailResult() {
	}
}
