/*
 * Tests the message box and the unread badge on the home grid. The home activity is kept as a
 * controller so that badge can pause and resume it, and the badge is read after that resume. The
 * box is opened separately, and its unread and read tabs are read through their adapters. A fourth
 * message is published by changing the server data under its lock.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.MainActivity;
import com.ralneza.gps.R;
import com.ralneza.gps.util.ShareConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PublishMsgActivityTest extends AppTestCase {

	/** The unread count on the home tile 消息盒子 after the home screen comes back to the front. */
	private String badge(ActivityController<MainActivity> home) {
		// Returns the badge text, or "" when the count view is hidden, so a box with nothing
		// unread reads as empty. It fails when no tile carries the name.
		home.pause().resume();
		GridView grid = (GridView) home.get().findViewById(R.id.menuGV);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			if ("消息盒子".equals(((TextView) tile.findViewById(R.id.name)).getText().toString())) {
				TextView num = (TextView) tile.findViewById(R.id.numView);
				return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
			}
		}
		throw new AssertionError("no message tile");
	}

	private void read(ListView list, int row) {
		// Opens the row's dialog and confirms it, and settle lets the resulting list change take
		// effect.
		clickRow(list, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void newMessagesArriveCountOnTheHomeBadgeAndReadingClearsThem() {
		loggedInAs("湘A10003", 2);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		String unreadKey = ShareConfig.getUserNameKey(app, "PUB_MSG_NO_READ");
		// Waits for both the stored unread count and a filled menu grid, since the badge reads
		// both.
		waitUntil(() -> prefs().contains(unreadKey) && ((GridView) home.get().findViewById(R.id.menuGV)).getAdapter().getCount() > 0);
		assertEquals("3", badge(home));

		// a fourth message is published; the box fetches only what is newer than the last sync
		synchronized (server.data()) {
			// The entry holds id, time, title and body in that order.
			server.data().getJSONArray("messages").add(JSONArray.parseArray("[\"4\",\"2025-06-06 09:00:00\",\"维护通知\",\"周六凌晨平台维护。\"]"));
		}
		PublishMsgActivity box = start(PublishMsgActivity.class);
		ListView unread = (ListView) box.findViewById(R.id.noReadMsgListView);
		// Robolectric's TabHost does not report the first tab as a real one does; a tap on each tab does
		TabHost tabs = (TabHost) box.findViewById(R.id.tabHostMsg);
		// Switching to tab 1 and back to tab 0 makes the unread tab load its list.
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(0);
		waitUntil(() -> unread.getAdapter().getCount() == 4);
		// Rows show the time, then the body, newest first.
		assertEquals("2025-06-06 09:00:00 周六凌晨平台维护。", rows(unread).get(0));
		assertEquals("2025-06-05 08:00:00 湘A20001的服务将于本月底到期，请及时续费。", rows(unread).get(3));

		clickRow(unread, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("维护通知", shadowOf(dialog).getTitle().toString());
		assertEquals("周六凌晨平台维护。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// After the newest message is read, the next one moves to row 0 and is read too, leaving 2
		// of the 4 unread.
		read(unread, 0);
		assertEquals(2, unread.getAdapter().getCount());

		tabs.setCurrentTab(1);
		ListView readList = (ListView) box.findViewById(R.id.readedMsgListView);
		// The read tab lists the older message first.
		assertEquals("[2025-06-01 09:00:00 平台将于6月8日凌晨2点至4点升级维护。, 2025-06-06 09:00:00 周六凌晨平台维护。]",
				rows(readList).toString());
		// The badge goes from the first 3 to 2: one message published, two read.
		assertEquals("2", badge(home));
	}
}
