/*
 * Turn-by-turn guidance screen. BaiduNaviManager.launchNavigator hands its route Bundle to
 * onJumpToNavigator, and the callers (MapPoiDetailItemAdapter, BaiduUtil.navi) start this activity
 * with that Bundle as the intent extras; the navigation SDK's guidance view shows it.
 */
package com.ralneza.gps.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.baidu.navisdk.BNavigatorView;

public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("导航");
		// 诱导页面
		setContentView(new BNavigatorView(this, getIntent().getExtras()));
	}

	@Override
	protected void onResume() {
		super.onResume();

		//激活返回按钮
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
