/*
 * Checks the tool list. It shows two tools, and a recycled row takes the second tool's icon. The
 * first tool opens the offline map screen, and the second shows the alarm-service registration
 * state. Accepting the unregistered dialog registers the user on the server, which then tips and
 * shows the registered state.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ToolListActivityTest extends AppTestCase {

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** The registration dialog that follows the loading one. */
	private AlertDialog waitForRegDialog(AlertDialog before) {
		// A loading dialog shows first, so the wait needs a dialog other than the previous one
		// whose message starts with 处警服务.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("处警服务"));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void toolsOpenOfflineMapsAndTheAlarmRegistration() {
		loggedInAs("admin", 0);
		ToolListActivity activity = start(ToolListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.toolListView);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is built into the view made for row 0, proving that a recycled row's icon is
		// replaced.
		ImageView recycled = (ImageView) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.iconView);
		assertEquals(R.drawable.icon_alarm_default, shadowOf(recycled.getDrawable()).getCreatedFromResId());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(BdMapOfflineActivity.class.getName(), startedBy(activity).getComponent().getClassName());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AlertDialog dialog = waitForRegDialog(null);
		assertEquals("处警服务未开通", message(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog state = waitForRegDialog(dialog);
		assertEquals("处警服务已开通", ShadowToast.getTextOfLatestToast());
		assertEquals("处警服务已开通", message(state));
		synchronized (server.data()) {
			// The server marks the admin as registered with "1".
			assertEquals("1", server.data().getJSONObject("csReg").getString("admin"));
		}
	}
}
