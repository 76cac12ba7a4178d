/*
 * Stand-in for the Baidu map SDK's route search (com.baidu.mapapi.search.route.RoutePlanSearch),
 * which asks Baidu's servers. The stand-in plans a walking route as the straight line from start
 * to end, with its length; a request without both positions gets RESULT_NOT_FOUND. The listener
 * hears the answer on the main thread after the call returns.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (destroyed || option == null)
			return false;
		final WalkingRouteResult result = new WalkingRouteResult();
		LatLng from = option.from != null ? option.from.getLocation() : null;
		LatLng to = option.to != null ? option.to.getLocation() : null;
		if (from == null || to == null)
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		else
			result.addRouteLine(new WalkingRouteLine(Arrays.asList(from, to)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && !destroyed)
					listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
