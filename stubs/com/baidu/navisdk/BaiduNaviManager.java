/*
 * Stand-in for the Baidu navigation SDK's entry point (com.baidu.navisdk.BaiduNaviManager).
 * initEngine prepares the engine's data folder and reports through the listeners it is handed;
 * launchNavigator plans the trip from start to end (a straight line and its length) and hands the
 * app a Bundle with it through onJumpToNavigator, from which BNavigatorView shows the guidance.
 * Callbacks arrive on the main thread after the call returns.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.DataFiles;
import com.baidu.navisdk.util.verify.BNKeyVerifyListener;

import java.io.File;

public class BaiduNaviManager {

	/** Keys of the Bundle handed to onJumpToNavigator. */
	static final String KEY_START_NAME = "start_name";
	static final String KEY_START_LONGITUDE = "start_longitude";
	static final String KEY_START_LATITUDE = "start_latitude";
	static final String KEY_END_NAME = "end_name";
	static final String KEY_END_LONGITUDE = "end_longitude";
	static final String KEY_END_LATITUDE = "end_latitude";
	/** Length of the trip in metres (int). */
	static final String KEY_DISTANCE = "distance";

	private static BaiduNaviManager instance;

	public interface OnStartNavigationListener {

		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null)
			instance = new BaiduNaviManager();
		return instance;
	}

	/**
	 * Creates the engine's data folder under sdcardRootPath (the app's files folder when it is
	 * null), then reports engineInitSuccess or engineInitFail. The key check stands in for the vendor's
	 * licence server, which is not rebuilt: it always refuses.
	 */
	public void initEngine(Activity activity, String sdcardRootPath,
			final BNaviEngineManager.NaviEngineInitListener initListener, final BNKeyVerifyListener keyListener) {
		initListener.engineInitStart();
		File root = sdcardRootPath == null ? activity.getFilesDir() : new File(sdcardRootPath);
		File dir = new File(root, "BaiduNavi");
		final boolean ok = dir.isDirectory() || dir.mkdirs();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok)
					initListener.engineInitSuccess();
				else
					initListener.engineInitFail();
				keyListener.onVerifyFailed(-1, "key check refused");
			}
		});
	}

	/** onJumpToNavigator follows with the trip's Bundle. */
	public boolean launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode, boolean gpsNav,
			int option, final OnStartNavigationListener listener) {
		final Bundle bundle = new Bundle();
		bundle.putString(KEY_START_NAME, start.getName());
		bundle.putDouble(KEY_START_LONGITUDE, start.getLongitude());
		bundle.putDouble(KEY_START_LATITUDE, start.getLatitude());
		bundle.putString(KEY_END_NAME, end.getName());
		bundle.putDouble(KEY_END_LONGITUDE, end.getLongitude());
		bundle.putDouble(KEY_END_LATITUDE, end.getLatitude());
		bundle.putInt(KEY_DISTANCE, (int) Math.round(DataFiles.distance(start.getLatitude(), start.getLongitude(),
				end.getLatitude(), end.getLongitude())));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(bundle);
			}
		});
		return true;
	}
}
