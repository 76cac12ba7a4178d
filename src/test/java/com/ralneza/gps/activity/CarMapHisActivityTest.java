/*
 * Tests the history-track screen: a car is picked, a time range is set through text and the
 * time-picker dialog, and the trace button draws a polyline with start and end markers. Overlays
 * are read from the map by reflection. Expected positions come from the car's stored "track"
 * array, converted with the server's own wgsToBaidu, so both sides use the same conversion. The
 * range 08:15 to 09:05 selects track indexes 2 to 6, five points. The second test covers a range
 * with no points and a blank car field.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CarMapHisActivityTest extends AppTestCase {

	/** What the map holds: its overlays (the stand-in keeps them package-private). */
	@SuppressWarnings("unchecked")
	private static List<Object> overlays(MapView map) throws Exception {
		// getOverlays is not public, so reflection with setAccessible reaches it. If the method is
		// renamed this throws NoSuchMethodException.
		Method m = BaiduMap.class.getDeclaredMethod("getOverlays");
		m.setAccessible(true);
		return (List<Object>) m.invoke(map.getMap());
	}

	private static List<Marker> markers(MapView map) throws Exception {
		// Keeps the overlays' order, so index 0 is the first marker added.
		List<Marker> out = new ArrayList<Marker>();
		for (Object o : overlays(map)) {
			if (o instanceof Marker) {
				out.add((Marker) o);
			}
		}
		return out;
	}

	/** The Baidu position of a stored track point ["time", glng, glat, ...], as the server converts it. */
	private static LatLng baidu(JSONArray point) throws Exception {
		// The server method is looked up by class name and returns {lng, lat}, which is why the
		// indexes are swapped when the LatLng is built. The stored point's longitude is at index 1
		// and its latitude at index 2.
		Method m = Class.forName("server.PlatformData").getDeclaredMethod("wgsToBaidu", double.class, double.class);
		m.setAccessible(true);
		double[] bd = (double[]) m.invoke(null, point.getDoubleValue(1), point.getDoubleValue(2));
		return new LatLng(bd[1], bd[0]);
	}

	private static void assertNear(LatLng expected, LatLng actual) {
		// A tolerance of 1e-5 degrees, about a metre, absorbs floating-point noise from the
		// conversion.
		assertEquals(expected.latitude, actual.latitude, 1e-5);
		assertEquals(expected.longitude, actual.longitude, 1e-5);
	}

	@Test
	public void pickedCarsTrackInTheRangeIsDrawnWithStartAndEndMarked() throws Exception {
		loggedInAs("admin", 0);
		CarMapHisActivity activity = start(CarMapHisActivity.class);
		activity.findViewById(R.id.carCode).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(VhcSelectorNew.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("carId", "湘A10001"));

		((TextView) activity.findViewById(R.id.startDate)).setText("2025-06-05 08:15");
		TextView end = (TextView) activity.findViewById(R.id.endDate);
		end.setText("2025-06-05 23:00");
		// Clicking the end field opens the time dialog. Only the hour and minute change and the
		// date part is kept, which gives 09:05.
		end.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker time = (TimePicker) dialog.findViewById(R.id.timePickerView);
		time.setHour(9);
		time.setMinute(5);
		dialog.findViewById(R.id.commitBtn).performClick();
		assertEquals("2025-06-05 09:05", end.getText().toString());

		activity.findViewById(R.id.traceBtn).performClick();
		MapView map = (MapView) activity.findViewById(R.id.bmapView);
		// Two markers mean the track has been drawn. The reflective reads throw checked
		// exceptions, which are rewrapped as AssertionError because the lambda cannot throw them.
		waitUntil(() -> {
			try {
				return markers(map).size() == 2;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// the points stored between 08:15 and 09:05: 08:20 ... 09:00
		JSONArray track = new JSONArray();
		for (Object c : server.data().getJSONArray("cars")) {
			if ("湘A10001".equals(((JSONObject) c).getString("vhcCode"))) {
				track = ((JSONObject) c).getJSONArray("track");
			}
		}
		List<LatLng> line = null;
		// If there are several polylines, the last one found wins.
		for (Object o : overlays(map)) {
			if (o instanceof Polyline) {
				line = ((Polyline) o).getPoints();
			}
		}
		assertEquals(5, line.size());
		for (int i = 0; i < 5; i++) {
			// Line point i matches track entry i+2; for example, line index 0 is track index 2,
			// the 08:20 point.
			assertNear(baidu(track.getJSONArray(i + 2)), line.get(i));
		}
		// The start marker sits on the first line point and the end marker on the last.
		assertNear(line.get(0), markers(map).get(0).getPosition());
		assertNear(line.get(4), markers(map).get(1).getPosition());
	}

	@Test
	public void aRangeWithoutPointsSaysSoAndABlankCarIsRefused() {
		loggedInAs("admin", 0);
		// A stored last-viewed car fills in the car field when the screen starts.
		prefs().edit().putString(ShareConfig.getUserNameKey(app, ShareConfig.LASTEST_GPS_CAR), "湘A10001").commit();
		CarMapHisActivity activity = start(CarMapHisActivity.class);
		TextView car = (TextView) activity.findViewById(R.id.carCode);
		assertEquals("湘A10001", car.getText().toString());

		((TextView) activity.findViewById(R.id.startDate)).setText("2025-06-06 00:00");
		((TextView) activity.findViewById(R.id.endDate)).setText("2025-06-06 23:59");
		activity.findViewById(R.id.traceBtn).performClick();
		waitUntil(() -> "该时间段内没有轨迹数据！".equals(ShadowToast.getTextOfLatestToast()));

		car.setText("");
		activity.findViewById(R.id.traceBtn).performClick();
		// With the car field blank, the refusal toast appears at once, with no wait for the
		// server.
		assertEquals("请选择车辆!", ShadowToast.getTextOfLatestToast());
	}
}
