/*
 * Tests the live-position map. A default car from preferences is located and marked, and refresh
 * moves it. The single-car picker handles a car with no position, the multi-car picker builds a
 * favourites list kept in preferences, and the layer popup switches map type and traffic. Markers
 * are found as map children whose tag is a Marker, so taps go through the child view's click
 * listener. Positions are compared with the server's "blat"/"blng" values, and the server data is
 * changed under its lock before a refresh so the new fix can be checked. Favourites are kept as
 * plates joined by "|" under a per-user key.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.VhcMultiSelector;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CarMapRealBaiduActivityTest extends AppTestCase {

	private JSONObject gps(String vhcCode) {
		// Returns the "gps" object of the first car with the given plate, or null when no car
		// matches.
		for (Object c : server.data().getJSONArray("cars")) {
			if (vhcCode.equals(((JSONObject) c).getString("vhcCode"))) {
				return ((JSONObject) c).getJSONObject("gps");
			}
		}
		return null;
	}

	private static List<Marker> markers(MapView map) {
		List<Marker> out = new ArrayList<Marker>();
		// Only direct children of the map are checked, and children without a Marker tag, such as
		// the details window, are skipped.
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() instanceof Marker) {
				out.add((Marker) map.getChildAt(i).getTag());
			}
		}
		return out;
	}

	private static boolean at(Marker m, JSONObject gps) {
		// Positions match to within 1e-6 degrees of the server's Baidu coordinates, so the markers
		// must be placed on those values with no further conversion.
		return Math.abs(m.getPosition().latitude - gps.getDoubleValue("blat")) < 1e-6
				&& Math.abs(m.getPosition().longitude - gps.getDoubleValue("blng")) < 1e-6;
	}

	private static boolean hasMarkerAt(MapView map, JSONObject gps) {
		for (Marker m : markers(map)) {
			if (at(m, gps)) {
				return true;
			}
		}
		return false;
	}

	private static void tapMarkerAt(MapView map, JSONObject gps) {
		// Clicks the first matching child and stops. When none matches it throws, with the
		// server's gps in the message.
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() instanceof Marker && at((Marker) map.getChildAt(i).getTag(), gps)) {
				map.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no marker at " + gps);
	}

	/** The text of the details window shown on the map, "" when none is shown. */
	private static String infoWindow(MapView map) {
		// Searches the whole subtree under the map for the id text. findViewById gives null when
		// no details window is attached.
		TextView text = (TextView) map.findViewById(R.id.text);
		return text == null ? "" : text.getText().toString();
	}

	private String storeCarsKey() {
		return ShareConfig.getUserNameKey(app, ShareConfig.STORE_CARS);
	}

	private CarMapRealBaiduActivity startWithDefaultCar(String vhcCode) {
		// Logs in before the preferences key is built, then stores the car the screen should open
		// on.
		loggedInAs("admin", 0);
		prefs().edit().putString(ShareConfig.getUserNameKey(app, ShareConfig.LASTEST_GPS_CAR), vhcCode).commit();
		return start(CarMapRealBaiduActivity.class);
	}

	@Test
	public void defaultCarIsShownWhereTheServerSaysAndRefreshBringsTheNewPosition() {
		CarMapRealBaiduActivity activity = startWithDefaultCar("湘A10001");
		MapView map = (MapView) activity.findViewById(R.id.bmapView);
		waitUntil(() -> hasMarkerAt(map, gps("湘A10001")));
		String info = infoWindow(map);
		assertTrue(info, info.contains("车牌：湘A10001") && info.contains("时间：2025-06-05 09:30:00") && info.contains("速度：42公里/小时")
				&& info.contains("五一大道") && info.contains("ACC：点火"));

		JSONObject gps = gps("湘A10001");
		// The fix is changed under the server data's lock so that request threads never read it
		// half-updated. The refresh must then show the new speed and time.
		synchronized (server.data()) {
			gps.put("blng", "113.010000");
			gps.put("blat", "28.210000");
			gps.put("speed", "55");
			gps.put("rptTime", "2025-06-05 09:40:00");
		}
		activity.findViewById(R.id.refreshIB).performClick();
		waitUntil(() -> infoWindow(map).contains("速度：55公里/小时"));
		assertTrue(hasMarkerAt(map, gps));
		assertTrue(infoWindow(map).contains("时间：2025-06-05 09:40:00"));
	}

	@Test
	public void withoutDefaultCarThePickerOpensACarWithoutPositionIsRefusedAndThePickedOneKept() {
		loggedInAs("admin", 0);
		CarMapRealBaiduActivity activity = start(CarMapRealBaiduActivity.class);
		// Without a default car, the activity opens the vehicle picker as soon as it starts.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(VhcSelectorNew.class.getName(), pick.intent.getComponent().getClassName());
		MapView map = (MapView) activity.findViewById(R.id.bmapView);

		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("carId", "湘A20002"));
		// A car with no position is refused, not saved as the default, and leaves no marker on the
		// map.
		waitUntil(() -> "该车无定位数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ShareConfig.getDefaultCar(activity));
		assertTrue(markers(map).isEmpty());

		// The same request intent is answered a second time, as if the picker had been used again.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("carId", "湘A10002"));
		waitUntil(() -> hasMarkerAt(map, gps("湘A10002")));
		assertEquals("湘A10002", ShareConfig.getDefaultCar(activity));

		// the menu's search opens the picker again
		clickMenu(activity, R.id.car_search_view);
		assertEquals(VhcSelectorNew.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** Ticks the cars of one team in the multi-picker's list (the team opened by tapping its row). */
	private void tick(VhcMultiSelector picker, ListView list, String... cars) {
		// Finds each plate among the list's row texts and checks the box on a freshly built row
		// for that position. A plate missing from the list fails with the current rows in the
		// message.
		for (String car : cars) {
			int i = rows(list).indexOf(car);
			assertTrue(car + " in " + rows(list), i >= 0);
			((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkBox)).setChecked(true);
		}
	}

	@Test
	public void favouritesAreAddedWithTheMultiPickerShownOpenedRemovedAndKept() {
		CarMapRealBaiduActivity activity = startWithDefaultCar("湘A10001");
		MapView map = (MapView) activity.findViewById(R.id.bmapView);
		waitUntil(() -> hasMarkerAt(map, gps("湘A10001")));

		activity.findViewById(R.id.saveIB).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(VhcMultiSelector.class.getName(), pick.intent.getComponent().getClassName());
		// The picker is actually built from the request intent, and its result intent is handed
		// back to the map activity, so the round trip through both screens runs.
		VhcMultiSelector picker = Robolectric.buildActivity(VhcMultiSelector.class, pick.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.teamList);
		waitUntil(() -> rows(list).contains("长沙分公司"));
		// The list is navigated downward, company then team then cars, and preTeamBtn goes back up
		// one level so a car from a second team can be ticked.
		clickRow(list, rows(list).indexOf("长沙分公司"));
		waitUntil(() -> rows(list).contains("长沙一车队"));
		clickRow(list, rows(list).indexOf("长沙一车队"));
		waitUntil(() -> rows(list).contains("湘A10002"));
		tick(picker, list, "湘A10002");
		picker.findViewById(R.id.preTeamBtn).performClick();
		waitUntil(() -> rows(list).contains("长沙二车队"));
		clickRow(list, rows(list).indexOf("长沙二车队"));
		waitUntil(() -> rows(list).contains("湘A20001"));
		tick(picker, list, "湘A20001");
		picker.findViewById(R.id.submitBtn).performClick();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		ListView favourites = (ListView) activity.findViewById(android.R.id.list);
		waitUntil(() -> favourites.getAdapter().getCount() == 2);
		// Cars picked in both teams are kept and stored in the order they were ticked.
		assertEquals("湘A10002|湘A20001", prefs().getString(storeCarsKey(), ""));
		assertTrue(rows(favourites).get(1), rows(favourites).get(1).startsWith("湘A20001 车辆名:三号车"));
		assertTrue(hasMarkerAt(map, gps("湘A10002")) && hasMarkerAt(map, gps("湘A20001")));
		// a favourite's marker opens its window
		for (int i = 0; i < map.getChildCount(); i++) {
			View v = map.getChildAt(i);
			if (v.getTag() instanceof Marker && "湘A20001".equals(((Marker) v.getTag()).getTitle())) {
				v.performClick();
			}
		}
		assertTrue(infoWindow(map), infoWindow(map).contains("车牌：湘A20001"));
		// and the selected car's marker opens its details window again
		tapMarkerAt(map, gps("湘A10001"));
		assertTrue(infoWindow(map), infoWindow(map).contains("车牌：湘A10001"));

		// its detail, then back to the list
		list(favourites, 0).findViewById(R.id.carGpsMoreView).performClick();
		settle();
		TextView time = (TextView) activity.findViewById(R.id.gpsTimeView);
		assertEquals("定位时间：2025-06-05 09:28:00", time.getText().toString());
		assertEquals("通讯信号：[中-18]", ((TextView) activity.findViewById(R.id.satlSignView)).getText().toString());
		String satellites = ((TextView) activity.findViewById(R.id.gpsSignView)).getText().toString();
		assertTrue(satellites, satellites.startsWith("定位信号：") && satellites.endsWith("[强-7]"));
		activity.findViewById(R.id.backBtn).performClick();
		settle();
		assertNotNull(activity.findViewById(android.R.id.list));

		// long press removes one after confirming
		ListView shown = (ListView) activity.findViewById(android.R.id.list);
		// The list is measured and laid out at 480x800 so it has child views. A ListView that has
		// not been laid out has no children to long-press.
		int exactly = View.MeasureSpec.EXACTLY;
		shown.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
		shown.layout(0, 0, 480, 800);
		shown.getChildAt(1).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming removes the second favourite from preferences, from the list and from the
		// map.
		assertEquals("湘A10002", prefs().getString(storeCarsKey(), ""));
		assertEquals(1, shown.getAdapter().getCount());
		assertFalse(hasMarkerAt(map, gps("湘A20001")));

		// kept for the next visit
		CarMapRealBaiduActivity again = start(CarMapRealBaiduActivity.class);
		ListView kept = (ListView) again.findViewById(android.R.id.list);
		waitUntil(() -> kept.getAdapter().getCount() == 1);
		assertTrue(rows(kept).get(0).startsWith("湘A10002"));
	}

	private static View list(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void mapLayerPopupSwitchesSatellitePlainAndTraffic() throws Exception {
		CarMapRealBaiduActivity activity = startWithDefaultCar("湘A10001");
		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		activity.findViewById(R.id.mapLayersBtn).performClick();
		// layerWindow is a private field read by reflection, so renaming it breaks this test.
		Field f = CarMapRealBaiduActivity.class.getDeclaredField("layerWindow");
		f.setAccessible(true);
		android.widget.PopupWindow popup = (android.widget.PopupWindow) f.get(activity);
		assertTrue(popup.isShowing());
		// Picking a map type closes the popup. The traffic switch is then used on the same popup
		// instance, reopened by the button.
		popup.getContentView().findViewById(R.id.mapSatelliteView).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
		assertFalse(popup.isShowing());

		activity.findViewById(R.id.mapLayersBtn).performClick();
		((Switch) popup.getContentView().findViewById(R.id.mapLayHotBtn)).setChecked(true);
		assertTrue(map.isTrafficEnabled());
		popup.getContentView().findViewById(R.id.mapPlainView).performClick();
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
	}
}
