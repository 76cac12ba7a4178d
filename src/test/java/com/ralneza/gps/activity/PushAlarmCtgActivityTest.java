/*
 * Drives the push-alarm category screen end to end against the test server. Toasts ask first for
 * cars and then for alarm types, and each choice comes back as a selector result. The grid then
 * shows one tile per type with its alarm count. Tapping a tile starts the detail screen with the
 * type code and count as extras. The detail list loads ten rows first and one more page when
 * scrolled to the end.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.widget.AlarmTypeSelector;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PushAlarmCtgActivityTest extends AppTestCase {

	/**
	 * Builds each tile through the grid adapter's getView with no recycled view and joins its name
	 * and count texts with a space, so a type 超速报警 with 11 alarms reads "超速报警 11".
	 */
	private static List<String> tiles(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.view.View tile = grid.getAdapter().getView(i, null, grid);
			out.add(((TextView) tile.findViewById(R.id.name)).getText() + " " + ((TextView) tile.findViewById(R.id.numView)).getText());
		}
		return out;
	}

	/**
	 * The list comes to rest with its last row on screen, as after a fling to the end, and once
	 * more after a nudge before the page arrives.
	 */
	private void scrollToEnd(PushAlarmCtgDetailActivity detail, ListView list) {
		int n = list.getAdapter().getCount();
		// Passing the adapter count as both the visible and the total item count, with first
		// visible 0, reports that every row, including the last, is on screen.
		detail.onScroll(list, 0, n, n);
		detail.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		detail.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	@Test
	public void categoriesOfTheChosenCarsAndTypesWithCountsAndAnAlarmTypePagesThroughItsAlarms() {
		loggedInAs("admin", 0);
		PushAlarmCtgActivity activity = start(PushAlarmCtgActivity.class);
		// With no cars chosen, starting only tips for cars; the tip for alarm types follows once
		// cars are picked.
		assertEquals("请选择车辆！", ShadowToast.getTextOfLatestToast());
		pickCars(activity, R.id.addVhcView, new SimpleCar("湘A10001", "T10001", "13900010001", "t11", "T10001", "蓝色", "一号车"),
				new SimpleCar("湘A10002", "T10002", "13900010002", "t11", "T10002", "蓝色", "二号车"));
		assertEquals("湘A10001,湘A10002", ((TextView) activity.findViewById(R.id.addVhcView)).getText().toString());
		assertEquals("请选择报警类型！", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.addAlarmTypeView).performClick();
		ShadowActivity.IntentForResult types = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AlarmTypeSelector.class.getName(), types.intent.getComponent().getClassName());
		// The selector's reply is a JSON array of type code and name pairs; two types come back,
		// so the grid should hold two tiles.
		shadowOf(activity).receiveResult(types.intent, Activity.RESULT_OK, new Intent().putExtra("alarmTypes",
				"[{\"alarmType\":\"08\",\"alarmName\":\"超速报警\"},{\"alarmType\":\"11\",\"alarmName\":\"断电报警\"}]"));
		GridView grid = (GridView) activity.findViewById(R.id.alarmGridView);
		// Counts arrive from the server asynchronously, so the test polls rather than asserting at
		// once.
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		assertEquals("[超速报警 11, 断电报警 1]", tiles(grid).toString());
		assertEquals("超速报警,断电报警", ((TextView) activity.findViewById(R.id.addAlarmTypeView)).getText().toString());

		shadowOf(grid).performItemClick(0);
		Intent open = startedBy(activity);
		assertEquals("08", open.getStringExtra("alarmType"));
		assertEquals(11, open.getIntExtra("alarmNum", 0));
		PushAlarmCtgDetailActivity detail = start(PushAlarmCtgDetailActivity.class, open);
		ListView list = (ListView) detail.findViewById(R.id.alarmListView);
		// The first page holds ten rows, numbered from 0, with the newest alarm first.
		waitUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals("0 湘A10001 超速报警 2025-06-05 08:45:00 2025-06-05 08:47:00", rows(list).get(0));
		scrollToEnd(detail, list);
		waitUntil(() -> list.getAdapter().getCount() == 11);
		// Settling again and still finding 11 shows that the repeated idle event fetches no
		// further page.
		settle();
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("10 湘A10001 超速报警 2025-06-01 10:12:00 2025-06-01 10:15:00", rows(list).get(10));
	}
}
