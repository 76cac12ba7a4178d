/*
 * Part of the stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.app): what
 * SlidingActivity and SlidingFragmentActivity share. In onCreate it puts a SlidingMenu into the
 * activity's window at once, with an empty content holder, so the behind layout and the content
 * layout are both in the window as soon as they are set, before any fragment transaction runs.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class SlidingActivityHelper {

	private final Activity activity;
	private SlidingMenu slidingMenu;
	private FrameLayout content;

	SlidingActivityHelper(Activity activity) {
		this.activity = activity;
	}

	/** Call right after the activity's super.onCreate. */
	void onCreate() {
		content = new FrameLayout(activity);
		activity.setContentView(content);
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
	}

	SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	void setBehindContentView(int layoutResId) {
		slidingMenu.setMenu(activity.getLayoutInflater().inflate(layoutResId, null));
	}

	void setContentView(int layoutResId) {
		content.removeAllViews();
		activity.getLayoutInflater().inflate(layoutResId, content, true);
	}
}
