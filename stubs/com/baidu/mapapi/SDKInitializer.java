/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer).
 * It keeps the application context, which the offline-map stand-in uses to store its state.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The context handed to initialize, or null before it ran. */
	public static Context getContext() {
		return appContext;
	}
}
