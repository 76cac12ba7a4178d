/*
 * Stand-in for the SlidingMenu library's
 * com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity: a support-library (v4)
 * FragmentActivity whose window holds a SlidingMenu from onCreate on. setBehindContentView sets
 * the menu's layout and setContentView(int) the content's, both inside that menu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private final SlidingActivityHelper helper = new SlidingActivityHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper.onCreate();
	}

	public SlidingMenu getSlidingMenu() {
		return helper.getSlidingMenu();
	}

	public void setBehindContentView(int layoutResId) {
		helper.setBehindContentView(layoutResId);
	}

	@Override
	public void setContentView(int layoutResID) {
		helper.setContentView(layoutResID);
	}
}
