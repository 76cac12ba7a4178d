/*
 * Stand-in for the Baidu map SDK's route search (com.baidu.mapapi.search.route.RoutePlanSearch),
 * which asks Baidu's servers. The stand-in plans a walking route as the straight line from start
 * to end. The listener hears the answer on the main thread after the call returns.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult(
				new WalkingRouteLine(Arrays.asList(option.from.getLocation(), option.to.getLocation())));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
