/*
 * Stand-in for the Baidu map SDK's driving-route answer (com.baidu.mapapi.search.route
 * .DrivingRouteResult); the app only names the type, no driving search is made.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

	DrivingRouteResult() {
	}
}
