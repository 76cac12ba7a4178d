/*
 * Tests the guard screen: arming a chosen car with a radius and callback phone schedules a
 * repeating scan alarm aimed at DefenceReceiver and stores the car in preferences under
 * DEFENCE_VHC. Each fired scan reads the car's position from the server; a position outside the
 * radius posts notification 22 and sends a Monitor command for the phone. Disarming clears the
 * alarm and the stored car, after which even a direct broadcast to the receiver raises nothing. A
 * second test covers the input checks and a car without a position.
 */
package com.ralneza.gps.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.service.broadcast.DefenceReceiver;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

public class SetDefenceActivityTest extends AppTestCase {

	/** The guard screen of a company user with the car chosen through the picker, which caches the cars it lists. */
	private SetDefenceActivity openFor(String car) {
		loggedInAs("admin", 0);
		// The car is stored locally before the screen starts so the picker can list it.
		new SimpleCarDao(app).add(new SimpleCar(car, "", "", "t11", "", "1", ""));
		SetDefenceActivity activity = start(SetDefenceActivity.class);
		activity.findViewById(R.id.vhcCodeView).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("carId", car));
		// The chosen plate must show in the view that was tapped.
		assertEquals(car, ((TextView) activity.findViewById(R.id.vhcCodeView)).getText().toString());
		return activity;
	}

	private void clickWith(Activity activity, String radius, String phone) {
		((EditText) activity.findViewById(R.id.radiusView)).setText(radius);
		((EditText) activity.findViewById(R.id.listenPhoneView)).setText(phone);
		activity.findViewById(R.id.setDefenceBtn).performClick();
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** The guard scan's repeating alarm goes off (it is scheduled anew each time). */
	private void fireScan() {
		// Index 0 is the single alarm the tests assert while the car is armed.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms().get(0));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private JSONObject gpsOf(String vhcCode) {
		for (Object c : server.data().getJSONArray("cars")) {
			if (vhcCode.equals(((JSONObject) c).getString("vhcCode"))) {
				// Returns the car's gps object, which tests edit in place to move the car; null
				// when the plate is absent.
				return ((JSONObject) c).getJSONObject("gps");
			}
		}
		return null;
	}

	@Test
	public void armedCarLeavingTheRadiusRaisesTheAlarmAndDisarmStopsIt() {
		SetDefenceActivity a = openFor("湘A10002");
		Button button = (Button) a.findViewById(R.id.setDefenceBtn);
		clickWith(a, "500", "13800000009");
		waitUntil(() -> "设防成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("撤防", button.getText().toString());
		assertEquals("湘A10002", prefs().getString("DEFENCE_VHC", ""));
		assertEquals(1, alarms().size());
		ScheduledAlarm scan = alarms().get(0);
		// 120000 ms: the scan repeats every two minutes.
		assertEquals(120000, scan.interval);
		assertEquals(DefenceReceiver.class.getName(), shadowOf(scan.operation).getSavedIntent().getComponent().getClassName());

		// about 200 m east: inside the radius, no alarm
		gpsOf("湘A10002").put("glng", "112.992");
		fireScan();
		// Settling lets the scan run fully before asserting that no notification appeared.
		settle();
		assertNull(shadowOf(notifications()).getNotification(22));

		// about 1 km east: outside, the next poll raises the alarm and asks the terminal to call back
		gpsOf("湘A10002").put("glng", "113.000");
		fireScan();
		// Both the notification and the first cmdLog entry are awaited, since the callback command
		// goes out with the alarm.
		waitUntil(() -> shadowOf(notifications()).getNotification(22) != null && server.data().getJSONArray("cmdLog") != null);
		Notification alarm = shadowOf(notifications()).getNotification(22);
		assertEquals("车辆:湘A10002 超过设防距离:500米", alarm.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		JSONObject monitor = server.data().getJSONArray("cmdLog").getJSONObject(0);
		// The callback asks the terminal to call 13800000009, with 30 as the second field.
		assertEquals("湘A10002 Monitor 13800000009|30", monitor.getString("vhcCode") + " " + monitor.getString("cmd") + " " + monitor.getString("params"));

		notifications().cancelAll();
		button.performClick();
		assertEquals("你已经取消设防！", ShadowToast.getTextOfLatestToast());
		assertEquals("设防", button.getText().toString());
		assertTrue(alarms().isEmpty());
		assertFalse(prefs().contains("DEFENCE_VHC"));
		// After disarming, a scan that still arrives must find no armed car and stay silent.
		app.sendBroadcast(new Intent(app, DefenceReceiver.class)); // a scan already on its way
		settle();
		assertNull(shadowOf(notifications()).getNotification(22));
	}

	@Test
	public void armingChecksRadiusPhoneAndThatTheCarHasAPosition() {
		SetDefenceActivity a = openFor("湘A20002");
		clickWith(a, "12.5", "13800000009");
		assertEquals("设防半径不能为空，并且必须是整数！", ShadowToast.getTextOfLatestToast());
		clickWith(a, "10", "13800000009");
		// 10 itself is refused: the radius must be greater than 10.
		assertEquals("设防半径必须大于10米!", ShadowToast.getTextOfLatestToast());
		clickWith(a, "100", " ");
		assertEquals("监听号码不允许为空！", ShadowToast.getTextOfLatestToast());
		clickWith(a, "100", "13800000009");
		// All inputs pass here; 湘A20002 has no position on the server, so arming fails and nothing
		// is stored or scheduled.
		waitUntil(() -> "该车无定位数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(prefs().contains("DEFENCE_VHC"));
		assertTrue(alarms().isEmpty());
	}
}
