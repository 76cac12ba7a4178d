/*
 * An activity, not a fragment, that puts a menu frame behind a content frame and lets the sliding
 * menu open from the left with a swipe anywhere on the screen, fading at 0.35.
 */
package com.ralneza.gps.activity.temp;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ralneza.gps.R;
import com.ralneza.gps.fragment.ServerListFragment;

public class CarRealMapFragment extends SlidingFragmentActivity {

	private ServerListFragment srvListFragment;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

        // 设置侧滑菜单布局
        setBehindContentView(R.layout.slide_menu_frame);

		SlidingMenu sm = getSlidingMenu();

		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		setContentView(R.layout.slide_content_frame);

        // LEFT: the menu slides in from the left side only; no right-side menu is set.
        getSlidingMenu().setMode(SlidingMenu.LEFT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

}
