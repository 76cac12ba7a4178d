/*
 * Exercises the daily mileage report, first for one car and then for a team. The pick helper opens
 * the car or team selector from the same field and feeds back an id. List rows and chart points,
 * read by tapping through ChartTaps, are then compared, and the heading over the name column must
 * follow the chosen mode. An empty date range must clear the list and chart and show the no-data
 * toast. So must a reply with an empty list, passed straight to the activity's private mileServer
 * callback.
 */
package com.ralneza.gps.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.widget.TeamSelector;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.lang.reflect.Field;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MileChartActivityTest extends AppTestCase {

	private static String text(android.view.View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the car/team field and checks that the activity it opened is the expected selector.
	 * It then answers that request with RESULT_OK and the id under the given extra. Which selector
	 * the field opens depends on the mode spinner.
	 */
	private void pick(Activity activity, Class<?> selector, String extra, String id) {
		activity.findViewById(R.id.carTeamName).performClick();
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(selector.getName(), open.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra(extra, id));
	}

	@Test
	public void dailyMileageOfACarAndOfATeamInListAndChartAndAnEmptyRangeSaysSo() throws Exception {
		loggedInAs("admin", 0);
		new SimpleCarDao(app).add(new SimpleCar("湘A10001", "T10001", "13900010001", "t11", "T10001", "蓝色", "一号车"));
		new SimpleTeamDao(app).add(new SimpleTeam("t11", "长沙一车队", "t1"));
		MileChartActivity activity = start(MileChartActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.dataList);
		// The chart is the first child of its container and is looked up only once. Every later
		// assertion reads this same view, so the activity must update it in place.
		GraphicalView chart = (GraphicalView) ((ViewGroup) activity.findViewById(R.id.chartView)).getChildAt(0);

		// the default range (the last ten days) holds no mileage
		pick(activity, VhcSelectorNew.class, "carId", "湘A10001");
		// Picking a car starts a query at once, with no submit click.
		waitUntil(() -> "没有查询到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list).size());

		((TextView) activity.findViewById(R.id.startTime)).setText("2025-06-01");
		((TextView) activity.findViewById(R.id.endTime)).setText("2025-06-04");
		activity.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> rows(list).size() == 4);
		assertEquals("[1 湘A10001 2025-06-01 85.2, 2 湘A10001 2025-06-02 120.5, 3 湘A10001 2025-06-03 64, 4 湘A10001 2025-06-04 98.3]",
				rows(list).toString());
		assertEquals("车牌号", text(activity.getWindow().getDecorView(), R.id.carTeamTitle));
		// Points are keyed by index in list order. The 64 shown in the list reads as 64.0 here
		// because chart values are doubles.
		assertEquals("{0=85.2, 1=120.5, 2=64.0, 3=98.3}", ChartTaps.points(chart).toString());

		// a team sums its cars per day (湘A10001 and 湘A10002)
		((Spinner) activity.findViewById(R.id.carTeamType)).setSelection(1);
		settle();
		// the car picked before is no team
		activity.findViewById(R.id.submitBtn).performClick();
		assertEquals("请选择车队！", ShadowToast.getTextOfLatestToast());
		pick(activity, TeamSelector.class, "teamId", "t11");
		// Also waiting for the team name in the first row keeps the four car rows still on screen
		// from meeting the wait.
		waitUntil(() -> rows(list).size() == 4 && rows(list).get(0).startsWith("1 长沙一车队"));
		// Team totals are per-day sums. On the first day, 125.2 is the first car's 85.2 plus 40.0
		// from the second car. The third day's 64 equals the first car's figure alone.
		assertEquals("[1 长沙一车队 2025-06-01 125.2, 2 长沙一车队 2025-06-02 176, 3 长沙一车队 2025-06-03 64, 4 长沙一车队 2025-06-04 129.5]",
				rows(list).toString());
		assertEquals("车队", text(activity.getWindow().getDecorView(), R.id.carTeamTitle));
		assertEquals("{0=125.2, 1=176.0, 2=64.0, 3=129.5}", ChartTaps.points(chart).toString());

		// a range with nothing after one with data empties the list and the chart
		((TextView) activity.findViewById(R.id.startTime)).setText("2026-01-01");
		((TextView) activity.findViewById(R.id.endTime)).setText("2026-01-03");
		ShadowToast.reset();
		activity.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> "没有查询到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list).size());
		// The empty result must clear the chart's series, not leave the team's points in place.
		assertEquals("{}", ChartTaps.points(chart).toString());

		// a reply whose list is empty says so too
		ShadowToast.reset();
		Field mileServer = MileChartActivity.class.getDeclaredField("mileServer");
		mileServer.setAccessible(true);
		((Server) mileServer.get(activity)).callback("{\"rspCode\":\"1\",\"list\":[]}");
		// No wait is needed because the callback runs on this thread.
		assertEquals("没有查询到相关数据！", ShadowToast.getTextOfLatestToast());
		assertEquals("{}", ChartTaps.points(chart).toString());
	}
}
