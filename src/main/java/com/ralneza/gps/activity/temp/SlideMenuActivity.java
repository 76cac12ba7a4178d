/*
 * Sets up a sliding-menu activity whose left menu shows a ServerListFragment and whose main frame
 * shows a StoreCarListFragment. The activity registers itself as that fragment's item listener,
 * and for now it only shows a tip when a row is picked.
 */
package com.ralneza.gps.activity.temp;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.StoreCarNewAdapter;
import com.ralneza.gps.fragment.ServerListFragment;
import com.ralneza.gps.fragment.StoreCarListFragment;
import com.ralneza.gps.util.ApplicationUtil;

/**
 * 侧边栏MENU
 **/
public class SlideMenuActivity extends SlidingActivity implements StoreCarListFragment.OnMenuListOnItemClickListener {

    private ServerListFragment srvListFragment;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 设置左侧滑动菜单
        setBehindContentView(R.layout.slide_menu_frame);

        // 服务器列表
        if (bundle == null) {
            FragmentTransaction t = this.getFragmentManager().beginTransaction();
            this.srvListFragment = new ServerListFragment();
            t.replace(R.id.menu_frame, this.srvListFragment);
            t.commit();
        } else {
            this.srvListFragment = (ServerListFragment) this.getFragmentManager().findFragmentById(R.id.menu_frame);
        }
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        // With margin mode the menu opens only by a swipe that starts at the screen edge.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        sm.setBehindScrollScale(1.0f);

        setContentView(R.layout.slide_content_frame);

        // 要显示的FRAGMENT
        StoreCarListFragment cntFragment;

        // Unlike the menu, the content fragment is created and replaced on every call, including
        // re-creation, so it always starts fresh.
        cntFragment = new StoreCarListFragment();
        getSlidingMenu().setMode(SlidingMenu.LEFT);
        getSlidingMenu().setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);

        this.getFragmentManager().beginTransaction().replace(R.id.content_frame, cntFragment).commit();

        // commit() only schedules the transaction, so the listener is set before the fragment is
        // attached.
        cntFragment.setmListener(this);

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onSelectItem(int position, StoreCarNewAdapter adapter) {
        ApplicationUtil.showTip(this, "store car item");

    }

}
