/*
 * Checks nearby place search from the category grid, with the phone placed by the test. A category
 * tap starts the place list, which shows matches sorted by distance. Tapping a row draws a start
 * and an end marker, and the navigation view hands the trip to the guidance screen. At a location
 * with no match, the list stays empty and a toast says so.
 */
package com.ralneza.gps.activity.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.activity.BNavigatorActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PoiNewListActivityTest extends AppTestCase {

	/** Taps the grid's category with that name and opens the place list it starts. */
	private PoiNewDetailListActivity openCategory(String name) {
		PoiNewListActivity grid = start(PoiNewListActivity.class);
		GridView gridView = (GridView) grid.findViewById(R.id.poiGridView);
		// Scans the grid's cells for the one whose name matches, clicks it, checks that the
		// category travels as "poiKey", and starts the place list from that intent.
		for (int i = 0; i < gridView.getAdapter().getCount(); i++) {
			View cell = gridView.getAdapter().getView(i, null, gridView);
			if (name.equals(((TextView) cell.findViewById(R.id.nameView)).getText().toString())) {
				gridView.performItemClick(cell, i, i);
				Intent intent = startedBy(grid);
				assertEquals(name, intent.getStringExtra("poiKey"));
				return start(PoiNewDetailListActivity.class, intent);
			}
		}
		// Reached only when no cell carries the name.
		throw new AssertionError("no category " + name);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void categoryListsNearbyPlacesNearestFirstThenRouteAndNavigation() {
		setPhoneLocation(39.9130, 116.4170);
		PoiNewDetailListActivity activity = openCategory("加油站");
		ListView list = (ListView) activity.findViewById(R.id.poiListView);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// The loading dialog is closed once rows arrive.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		double last = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			names.add(text(row, R.id.poiNameView));
			// Distances read as a number followed by 米; stripping the unit and checking that each
			// is no smaller than the last proves nearest-first order.
			double metres = Double.parseDouble(text(row, R.id.poiDistanceView).replace("米", "").trim());
			assertTrue(names.toString(), metres >= last);
			last = metres;
		}
		assertEquals("[中国石化王府井加油站, 中国石油东单加油站, 中国石化复兴门加油站, 京港澳高速杜家坎服务区]", names.toString());

		// a row tap draws the walking route from the phone to the place
		list.performItemClick(adapter.getView(0, null, list), 0, 0);
		// Markers are drawn once the route returns, the start marker before the end marker.
		waitUntil(() -> markers(activity).size() == 2);
		List<Marker> markers = markers(activity);
		assertEquals("起点", markers.get(0).getTitle());
		assertEquals(39.9130, markers.get(0).getPosition().latitude, 1e-6);
		assertEquals("终点", markers.get(1).getTitle());
		// The end marker sits at the first place's position, 39.9131, 116.4175.
		assertEquals(39.9131, markers.get(1).getPosition().latitude, 1e-6);
		assertEquals(116.4175, markers.get(1).getPosition().longitude, 1e-6);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// 导航 hands the trip to the guidance screen
		adapter.getView(0, null, list).findViewById(R.id.poiNaviView).performClick();
		// Running the main looper's pending work lets the navigation start before it is read back.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent navi = startedBy(activity);
		assertEquals(BNavigatorActivity.class.getName(), navi.getComponent().getClassName());
		BNavigatorActivity guidance = start(BNavigatorActivity.class, navi);
		String shown = allText(guidance.getWindow().getDecorView());
		assertTrue(shown, shown.contains("起点：我的位置") && shown.contains("终点：中国石化王府井加油站"));
	}

	@Test
	public void keywordWithNoPlaceNearbySaysSo() {
		// Near this location, no place matches the category.
		setPhoneLocation(28.196, 112.976);
		PoiNewDetailListActivity activity = openCategory("加油站");
		waitUntil(() -> "没有查询到匹配的兴趣点！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) activity.findViewById(R.id.poiListView)).getAdapter().getCount());
	}

	/** The markers the map view shows, in the order they were drawn. */
	private static List<Marker> markers(PoiNewDetailListActivity activity) {
		ViewGroup map = (ViewGroup) activity.findViewById(R.id.bmapView);
		List<Marker> markers = new ArrayList<Marker>();
		for (int i = 0; i < map.getChildCount(); i++) {
			// Markers are found as tags on the map view's children, in child order.
			if (map.getChildAt(i).getTag() instanceof Marker)
				markers.add((Marker) map.getChildAt(i).getTag());
		}
		return markers;
	}

	private static String allText(View view) {
		// Collects text depth first: a TextView yields its text plus a newline, a group joins its
		// children's text, and any other view adds nothing.
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(allText(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}
}
