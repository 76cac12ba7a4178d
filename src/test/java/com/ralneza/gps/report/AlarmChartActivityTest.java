/*
 * Walks the alarm report through its input checks and two queries. Submitting with no car shows
 * the choose-car toast. Choosing a car then stops at the missing alarm types. Choosing two types
 * from AlarmTypeSelector runs a query over the default days that finds nothing. A set date range
 * then lists four alarms of those types in start-time order, each row giving its index, type name,
 * start time and end time.
 */
package com.ralneza.gps.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.widget.AlarmTypeSelector;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AlarmChartActivityTest extends AppTestCase {

	@Test
	public void alarmsOfTheChosenCarTypesAndDaysAndWhatIsMissingIsSaid() {
		loggedInAs("admin", 0);
		new SimpleCarDao(app).add(new SimpleCar("湘A10001", "T10001", "13900010001", "t11", "T10001", "蓝色", "一号车"));
		AlarmChartActivity activity = start(AlarmChartActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.dataList);

		activity.findViewById(R.id.submitBtn).performClick();
		// Submitting before any car is chosen fails at once, so the toast is checked without
		// waiting.
		assertEquals("请选择车辆！", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.carTeamName).performClick();
		ShadowActivity.IntentForResult car = shadowOf(activity).getNextStartedActivityForResult();
		// Receiving the car result runs the checks again, and they now stop at the missing alarm
		// types.
		shadowOf(activity).receiveResult(car.intent, Activity.RESULT_OK, new Intent().putExtra("carId", "湘A10001"));
		assertEquals("请选择报警类型！", ShadowToast.getTextOfLatestToast());

		// two types from the selector; the default days (yesterday and today) hold none of them
		shadowOf(activity).clickMenuItem(R.id.alarmTypeMenu);
		ShadowActivity.IntentForResult types = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AlarmTypeSelector.class.getName(), types.intent.getComponent().getClassName());
		// The selector's result is a JSON array of type code and name pairs. Its arrival alone
		// starts a query, without a submit click.
		shadowOf(activity).receiveResult(types.intent, Activity.RESULT_OK, new Intent().putExtra("alarmTypes",
				"[{\"alarmType\":\"08\",\"alarmName\":\"超速报警\"},{\"alarmType\":\"00\",\"alarmName\":\"紧急报警\"}]"));
		waitUntil(() -> "没有查询到报警记录！".equals(ShadowToast.getTextOfLatestToast()));
		// The chosen names become the action bar subtitle, joined by commas in the order they were
		// given.
		assertEquals("超速报警,紧急报警", activity.getActionBar().getSubtitle());
		assertEquals(0, list.getAdapter().getCount());

		((TextView) activity.findViewById(R.id.startTime)).setText("2025-06-02");
		((TextView) activity.findViewById(R.id.endTime)).setText("2025-06-03");
		activity.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// Rows are numbered from 1 and ordered by start time across both days.
		assertEquals("[1 超速报警 2025-06-02 09:02:00 2025-06-02 09:04:30, 2 超速报警 2025-06-02 16:40:00 2025-06-02 16:41:00, "
				+ "3 超速报警 2025-06-03 11:20:00 2025-06-03 11:26:00, 4 紧急报警 2025-06-03 21:10:00 2025-06-03 21:30:00]",
				rows(list).toString());
	}
}
