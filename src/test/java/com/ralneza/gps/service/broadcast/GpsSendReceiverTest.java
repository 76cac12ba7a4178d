/*
 * Follows one GPS alarm end to end for a staff login. AppInit.init schedules alarms, and the one
 * aimed at GpsSendReceiver is found and fired. A simulated phone fix must then reach the fake
 * server as a single report, keyed by the phone number saved in preferences and the car code. The
 * server's reply must end location updates. The car position read back through Server.getGps must
 * now be the phone's.
 */
package com.ralneza.gps.service.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.LocationManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.location.GpsProvider;
import com.ralneza.gps.location.GpsProviderFactory;
import com.ralneza.gps.location.SysGpsProvider;
import com.ralneza.gps.service.AppInit;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class GpsSendReceiverTest extends AppTestCase {

	@Test
	public void theGpsAlarmReportsThePhonesPositionAsTheStaffCarsPosition() throws Exception {
		// providers and their LocationManager are kept in statics for the process
		setStatic(GpsProviderFactory.class, "gpsProviderMap", new HashMap<String, GpsProvider>());
		setStatic(SysGpsProvider.class, "locationManager", null);
		loggedInAs("湘A10003", 2);
		// The number is stored under the key built for the logged-in user, and the same number is
		// set on server user index 2, the index passed to loggedInAs.
		prefs().edit().putString(ShareConfig.getUserNameKey(app, "GPS_PHONE"), "13912345678").commit();
		synchronized (server.data()) {
			server.data().getJSONArray("users").getJSONObject(2).put("phone", "13912345678");
		}
		AppInit.init(app);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm gpsAlarm = null;
		// The GPS alarm is told apart from the other scheduled alarms by the receiver its
		// PendingIntent targets. If several match, the last one is used.
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (GpsSendReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				gpsAlarm = alarm;
			}
		}
		// Firing starts the listening, so the phone fix is set only after it.
		shadowOf(alarms).fireAlarm(gpsAlarm);
		settle();

		setPhoneLocation(28.2101, 112.9902);
		// gpsReports is absent until a report arrives, so its appearance is the signal.
		waitUntil(() -> {
			synchronized (server.data()) {
				return server.data().getJSONArray("gpsReports") != null;
			}
		});
		JSONObject report;
		synchronized (server.data()) {
			JSONArray reports = server.data().getJSONArray("gpsReports");
			// Exactly one report is expected, as one alarm must give one upload.
			assertEquals(1, reports.size());
			report = reports.getJSONObject(0);
		}
		// Longitude and latitude must come back with the four decimals that were set.
		assertEquals("13912345678 湘A10003 112.9902 28.2101", report.getString("tmnKey") + " " + report.getString("vhcCode") + " "
				+ report.getString("lng") + " " + report.getString("lat"));
		// the reply ends the listening until the next alarm
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Listening has ended once the LocationManager has no update listeners left.
		waitUntil(() -> shadowOf(lm).getLocationUpdateListeners().isEmpty());

		// the platform now gives the phone's position as the car's
		String[] answer = new String[1];
		// The reply is kept in a one-element array because the anonymous class can only capture
		// effectively final locals.
		Server.getGps(app, "湘A10003", new Server() {
			@Override
			public void callback(String result) {
				answer[0] = result;
			}
		});
		waitUntil(() -> answer[0] != null);
		JSONObject gps = JSON.parseObject(answer[0]).getJSONObject("entity");
		assertEquals("112.9902 28.2101", gps.getString("glng") + " " + gps.getString("glat"));
		// rptTime only has to be set; its value is not fixed.
		assertTrue(gps.getString("rptTime").length() > 0);
	}
}
