package com.ralneza.gps.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.ralneza.gps.R;

/**
 * 系统设置<br>
 * Preference screens over the default SharedPreferences, which is where their readers look:
 * setting_app (PerferenceC.SET_CAR_REAL_ALIAS, read by VhcSelectorNew and VhcMultiSelector),
 * setting_car_map_real (real_isShow_*, read by CarGpsOverlayManager and BaibuMapUtil),
 * setting_alarm_type (alarm_type_&lt;code&gt;, read by ShareConfig.getAlarmTypes) and setting_check
 * (PerferenceC.SET_CHECK_*, read by TmnInstallCheckNewActivity). A change is saved when it is made.
 */
public class AppSetting extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_app);
		addPreferencesFromResource(R.xml.setting_car_map_real);
		addPreferencesFromResource(R.xml.setting_alarm_type);
		addPreferencesFromResource(R.xml.setting_check);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
