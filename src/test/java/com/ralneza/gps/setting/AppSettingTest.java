/*
 * Checks that ticking the alarm_type_08 row in AppSetting stores "08" as the only alarm type read
 * by ShareConfig.getAlarmTypes. A freshly started AppSetting should then show that checkbox
 * already ticked.
 */
package com.ralneza.gps.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.util.ShareConfig;

import java.util.Arrays;

import org.junit.Test;

public class AppSettingTest extends AppTestCase {

	@SuppressWarnings("deprecation")
	@Test
	public void aTickedSettingIsSavedAndReadBackByItsReader() {
		assertTrue(ShareConfig.getAlarmTypes(app).isEmpty());
		AppSetting setting = start(AppSetting.class);
		ListView list = setting.getListView();
		int position = -1;
		// The loop scans every adapter row without breaking, so the last row with that key wins.
		// If no row matches, position stays -1.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && "alarm_type_08".equals(((Preference) item).getKey())) {
				position = i;
			}
		}
		shadowOf(list).performItemClick(position);
		assertEquals(Arrays.asList("08"), ShareConfig.getAlarmTypes(app));

		// A second, separate start shows the tick is read back from storage, not from the first
		// screen's state.
		AppSetting again = start(AppSetting.class);
		assertTrue(((CheckBoxPreference) again.findPreference("alarm_type_08")).isChecked());
	}
}
