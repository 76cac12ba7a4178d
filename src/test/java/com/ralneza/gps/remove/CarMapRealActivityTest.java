/*
 * Follows the guard alarm from broadcast to map. With a guarded car and a saved position in
 * preferences, DefenceReceiver posts notification 22, whose intent must open CarMapRealActivity.
 * The activity must centre the map on the car's reported position and show its details in the
 * marker label. After the car's position is changed in the fake server, pressing refresh must move
 * the centre and update the label while keeping one overlay.
 */
package com.ralneza.gps.remove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mapabc.mapapi.map.MapView;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.service.broadcast.DefenceReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CarMapRealActivityTest extends AppTestCase {

	/** What the map shows for the car: it draws, and the marker's label is a view on the map. */
	private String label(MapView mapView) {
		mapView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		return ((TextView) mapView.findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void theGuardNotificationOpensTheCarOnTheMapWithItsDetailsAndRefreshes() {
		loggedInAs("湘A10001", 1);
		// The map centre checked below, 28.196 and 112.976, differs from this stored position, so
		// the activity centres on the server's fix rather than the one saved here.
		prefs().edit().putString("DEFENCE_VHC", "湘A10001")
				.putString("DEFENCE_GPS", "{\"glng\":\"112.900\",\"glat\":\"28.100\"}").commit();
		new DefenceReceiver().onReceive(app, new Intent());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver may post later, so the test waits for notification 22 before reading it.
		waitUntil(() -> shadowOf(nm).getNotification(22) != null);
		Notification alarm = shadowOf(nm).getNotification(22);
		Intent open = shadowOf(alarm.contentIntent).getSavedIntent();
		assertEquals(CarMapRealActivity.class.getName(), open.getComponent().getClassName());

		// setup() takes the activity through create, start and resume with the notification's
		// intent, as a tap on it would.
		ActivityController<CarMapRealActivity> controller = Robolectric.buildActivity(CarMapRealActivity.class, open).setup();
		MapView mapView = (MapView) controller.get().findViewById(R.id.mapView);
		waitUntil(() -> !mapView.getOverlays().isEmpty());
		// The map centre is held in microdegrees, so dividing by 1e6 gives degrees, compared
		// within 1e-5.
		assertEquals(28.196, mapView.getMapCenter().getLatitudeE6() / 1e6, 1e-5);
		assertEquals(112.976, mapView.getMapCenter().getLongitudeE6() / 1e6, 1e-5);
		String details = label(mapView);
		assertTrue(details, details.contains("车牌：湘A10001") && details.contains("卡号：13900010001")
				&& details.contains("时间：2025-06-05 09:30:00") && details.contains("速度：42公里/小时"));

		// The car's position and report time are changed while holding the data's monitor, so the
		// refresh below fetches the new fix.
		synchronized (server.data()) {
			for (Object car : server.data().getJSONArray("cars")) {
				JSONObject gps = ((JSONObject) car).getJSONObject("gps");
				if ("湘A10001".equals(((JSONObject) car).getString("vhcCode"))) {
					gps.put("glng", "112.990");
					gps.put("glat", "28.210");
					gps.put("rptTime", "2025-06-05 09:40:00");
				}
			}
		}
		controller.get().findViewById(R.id.refreshBtn).performClick();
		waitUntil(() -> Math.abs(mapView.getMapCenter().getLatitudeE6() / 1e6 - 28.21) < 1e-5);
		assertTrue(label(mapView).contains("时间：2025-06-05 09:40:00"));
		// Refresh must replace the car's marker rather than add a second one.
		assertEquals(1, mapView.getOverlays().size());
		controller.pause().stop().destroy();
	}
}
