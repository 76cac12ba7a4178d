/*
 * Tests the reminder chart, a pie of due reminders by category beside a list. Tapping a slice
 * filters the list to that category, and the show-all control restores it. The first test also
 * goes through NoticeSetActivity: it picks a car, sets a check date and lead days, saves to the
 * fake server, and hands the result back so the chart reloads with four reminders. The second test
 * checks that a recreated chart loads again and that a settings result leaves the count unchanged.
 */
package com.ralneza.gps.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.NoticeMsg;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.report.set.NoticeSetActivity;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class NoticeChartActivityTest extends AppTestCase {

	/** Taps the pie at the given angle (degrees clockwise from its start angle, 180) and returns the list's categories. */
	private static Map<String, Integer> tapPie(NoticeChartActivity activity, double fromStart) {
		// The pie is laid out at 400 x 300, so its centre sits at (200, 150) and tap points follow
		// a known geometry.
		View chart = ((ViewGroup) activity.findViewById(R.id.chart)).getChildAt(0);
		chart.layout(0, 0, 400, 300);
		// The angle is measured from the 180-degree start. With three equal slices, fromStart 60
		// lands mid-way through the first slice, which spans 0 to 120. Android's y axis points
		// down, so growing angles run clockwise.
		double a = Math.toRadians(180 + fromStart);
		// The point is 60 px from the centre along that angle. This only hits a slice while 60 px
		// lies inside the pie's radius.
		float x = (float) (200 + 60 * Math.cos(a));
		float y = (float) (150 + 60 * Math.sin(a));
		long t = SystemClock.uptimeMillis();
		// The down event records where the touch was, and performClick then acts on that spot as a
		// tap.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.performClick();
		return categories(activity);
	}

	private static Map<String, Integer> categories(Activity activity) {
		ListAdapter list = ((ListView) activity.findViewById(R.id.noticeList)).getAdapter();
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (int i = 0; i < list.getCount(); i++) {
			// merge counts rows per category name, starting each new name at 1.
			counts.merge(((NoticeMsg) list.getItem(i)).getCtgName(), 1, Integer::sum);
		}
		return counts;
	}

	private static int rows(Activity activity) {
		return ((ListView) activity.findViewById(R.id.noticeList)).getAdapter().getCount();
	}

	@Test
	public void pieFiltersByCategoryAndASavedReminderReloadsChartAndList() {
		loggedInAs("admin", 0);
		new SimpleCarDao(app).add(new SimpleCar("湘A10002", "T10002", "13900010002", "t11", "T10002", "蓝色", "二号车"));
		NoticeChartActivity chart = start(NoticeChartActivity.class);
		// due: 湘A10001 车辆年检 (+15 of 30 days), 湘A10002 车辆保养 (-3), 湘B30001 驾驶员年审 (+5 of 10)
		waitUntil(() -> rows(chart) == 3);
		ListView listView = (ListView) chart.findViewById(R.id.noticeList);
		View row = listView.getAdapter().getView(0, null, listView);
		// The first row shows the category, the car and the due date, 15 days from today.
		assertEquals("车辆年检 湘A10001 " + LocalDate.now().plusDays(15), ((TextView) row.findViewById(R.id.noticeType)).getText() + " "
				+ ((TextView) row.findViewById(R.id.noticeVhc)).getText() + " " + ((TextView) row.findViewById(R.id.noticeMsg)).getText());

		// three equal slices: each shows its own category alone
		Set<String> tapped = new HashSet<String>();
		for (int k = 0; k < 3; k++) {
			// Slices are 120 degrees each, so taps at 60, 180 and 300 each hit a slice's middle.
			// Each tap must leave a single row of one category.
			Map<String, Integer> shown = tapPie(chart, 60 + 120 * k);
			assertEquals(1, shown.size());
			assertEquals(Integer.valueOf(1), shown.values().iterator().next());
			tapped.addAll(shown.keySet());
		}
		// Together the three taps covered all three categories, so no slice was hit twice.
		assertEquals(new HashSet<String>(java.util.Arrays.asList("车辆年检", "车辆保养", "驾驶员年审")), tapped);
		chart.findViewById(R.id.showAll).performClick();
		assertEquals(3, rows(chart));
		// Show-all is disabled once the full list is shown.
		assertTrue(!chart.findViewById(R.id.showAll).isEnabled());

		// settings: 湘A10002 gets a vehicle check in 5 days, reminded 10 days ahead
		chart.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.setting, 0);
		ShadowActivity.IntentForResult open = shadowOf(chart).getNextStartedActivityForResult();
		assertEquals(NoticeSetActivity.class.getName(), open.intent.getComponent().getClassName());
		// The settings screen is started with the very intent the chart sent.
		NoticeSetActivity set = start(NoticeSetActivity.class, open.intent);
		set.findViewById(R.id.carTeamName).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(VhcSelectorNew.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("carId", "湘A10002"));
		TextView repair = (TextView) set.findViewById(R.id.vhcRepairDateView);
		waitUntil(() -> repair.getText().length() > 0);
		// Picking the car loads its stored maintenance entry, due 3 days ago with a 7-day lead,
		// which matches the chart's overdue row.
		assertEquals(LocalDate.now().minusDays(3).toString(), repair.getText().toString());
		assertEquals("7", ((TextView) set.findViewById(R.id.vhcRepairDayView)).getText().toString());

		LocalDate due = LocalDate.now().plusDays(5);
		set.findViewById(R.id.vhcCheckDateView).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, hence getMonthValue() - 1.
		picker.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		((EditText) set.findViewById(R.id.vhcCheckDayView)).setText("10");
		set.findViewById(R.id.submitBtn).performClick();
		waitUntil(set::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		synchronized (server.data()) {
			StringBuilder stored = new StringBuilder();
			// Index 1 of the server's cars is the car edited here. Its notices must hold the new
			// check and the unchanged maintenance entry, in that order.
			for (Object n : ((JSONObject) server.data().getJSONArray("cars").get(1)).getJSONArray("notices")) {
				JSONObject o = (JSONObject) n;
				stored.append(o.getString("ctgName")).append(' ').append(o.getString("noticeDate")).append(' ').append(o.getString("days")).append(';');
			}
			assertEquals("车辆年检 " + due + " 10;车辆保养 " + LocalDate.now().minusDays(3) + " 7;", stored.toString());
		}

		// the chart reloads: 车辆年检 now holds half the pie, and no count is doubled
		shadowOf(chart).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		waitUntil(() -> rows(chart) == 4);
		Map<String, Integer> taps = new HashMap<String, Integer>();
		// The eight taps fall at the middles of 45-degree sectors. A category with 2 of 4
		// reminders spans 180 degrees and takes 4 taps, while each of the other two spans 90
		// degrees and takes 2.
		for (int k = 0; k < 8; k++) {
			Map<String, Integer> shown = tapPie(chart, 22.5 + 45 * k);
			assertEquals(1, shown.size());
			String ctg = shown.keySet().iterator().next();
			// The year-check slice must list exactly 2 rows, the old one and the new one, so
			// reloading did not add the old rows again.
			assertEquals(ctg, "车辆年检".equals(ctg) ? 2 : 1, shown.get(ctg).intValue());
			taps.merge(ctg, 1, Integer::sum);
		}
		assertEquals(Integer.valueOf(4), taps.get("车辆年检"));
	}

	@Test
	public void aRecreatedChartLoadsAgainAndReloadsAfterSettings() {
		loggedInAs("admin", 0);
		ActivityController<NoticeChartActivity> controller = Robolectric.buildActivity(NoticeChartActivity.class).setup();
		waitUntil(() -> rows(controller.get()) == 3);
		// recreate rebuilds the activity, and controller.get() then returns the new instance,
		// which must load its own rows.
		controller.recreate();
		NoticeChartActivity chart = controller.get();
		waitUntil(() -> rows(chart) == 3);
		chart.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.setting, 0);
		ShadowActivity.IntentForResult open = shadowOf(chart).getNextStartedActivityForResult();
		// A result carrying only this extra, with nothing changed on the server, must reload to
		// the same three rows without duplicates.
		shadowOf(chart).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("REQUEST_YEAR_CHECK", true));
		settle();
		assertEquals(3, rows(chart));
		// A slice tap on the recreated activity must still filter the list to one category.
		assertEquals(1, tapPie(chart, 60).size());
	}
}
