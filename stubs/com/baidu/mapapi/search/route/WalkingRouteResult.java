/*
 * Stand-in for the Baidu map SDK's walking-route answer (com.baidu.mapapi.search.route
 * .WalkingRouteResult).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {

	private final List<WalkingRouteLine> routeLines = new ArrayList<WalkingRouteLine>();

	WalkingRouteResult(WalkingRouteLine line) {
		routeLines.add(line);
	}

	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}
}
