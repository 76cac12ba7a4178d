/*
 * Checks the fuel report for a logged-in car. The activity queries its own car as soon as it
 * starts. For a chosen range, it fills the list with fuel and odometer readings and draws them in
 * two charts, fuel and mileage, which are read with ChartTaps. A later range with no data must
 * empty the list and both charts.
 */
package com.ralneza.gps.report;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.impl.SimpleCarDao;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OilChartActivityTest extends AppTestCase {

	private static GraphicalView chartIn(OilChartActivity activity, int id) {
		// Each chart is the first child of the container with that id.
		return (GraphicalView) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
	}

	@Test
	public void fuelAndOdometerOfTheOwnCarInListAndBothCharts() {
		loggedInAs("湘A10001", 1);
		new SimpleCarDao(app).add(new SimpleCar("湘A10001", "T10001", "13900010001", "t11", "T10001", "蓝色", "一号车"));
		// the own car is queried at once, for the last two days: nothing there
		OilChartActivity activity = start(OilChartActivity.class);
		// The start-up query runs without any click, so the test waits for its toast.
		waitUntil(() -> "没有查询到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) activity.findViewById(R.id.dataList);
		assertEquals(0, list.getAdapter().getCount());

		((TextView) activity.findViewById(R.id.startTime)).setText("2025-06-02");
		((TextView) activity.findViewById(R.id.endTime)).setText("2025-06-04");
		activity.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 3);
		// Each row holds the index, car, reading time, fuel level and odometer.
		assertEquals("[1 湘A10001 2025-06-02 18:00:00 38.1 151620, 2 湘A10001 2025-06-03 18:00:00 60.0 151684, "
				+ "3 湘A10001 2025-06-04 18:00:00 45.3 151782]", rows(list).toString());
		// Fuel values go to the first chart keyed by row index.
		assertEquals("{0=38.1, 1=60.0, 2=45.3}", ChartTaps.points(chartIn(activity, R.id.chartView)).toString());
		// Odometer readings go to the second chart as doubles, in the same order as the rows.
		assertEquals("{0=151620.0, 1=151684.0, 2=151782.0}", ChartTaps.points(chartIn(activity, R.id.mileChartView)).toString());

		// a range with nothing after one with data empties the list and both charts
		((TextView) activity.findViewById(R.id.startTime)).setText("2026-01-01");
		((TextView) activity.findViewById(R.id.endTime)).setText("2026-01-03");
		// Cleared because the start-up toast had the same text and would otherwise meet the wait
		// below.
		ShadowToast.reset();
		activity.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> "没有查询到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("{}", ChartTaps.points(chartIn(activity, R.id.chartView)).toString());
		assertEquals("{}", ChartTaps.points(chartIn(activity, R.id.mileChartView)).toString());
	}
}
