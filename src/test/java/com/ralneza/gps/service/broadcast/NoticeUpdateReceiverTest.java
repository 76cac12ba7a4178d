/*
 * Drives the repeating notice alarm that AppInit.init schedules, fired through the fire helper.
 * With the first-load flag reset, the first tick must post nothing and leave Cache.noticeList
 * empty. The second tick fetches three reminders and posts notification 21, which opens
 * NoticeChartActivity. A third tick with the same reminders, after the cache and notifications are
 * cleared, refills the cache but posts nothing.
 */
package com.ralneza.gps.service.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.report.NoticeChartActivity;
import com.ralneza.gps.service.AppInit;
import com.ralneza.gps.util.Cache;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NoticeUpdateReceiverTest extends AppTestCase {

	/** Fires the repeating notice alarm (Robolectric schedules a new one after each firing). */
	private void fire(AlarmManager alarms) {
		// Only index 0 is fired, so the notice alarm must be the first one scheduled; the assert
		// stops the test if it is not.
		ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
		assertEquals(NoticeUpdateReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		shadowOf(alarms).fireAlarm(alarm);
	}

	@Test
	public void theNoticeAlarmFetchesRemindersAndNotifiesOnlyOfNewOnes() throws Exception {
		// the first tick of a process reads only what is stored
		setStatic(NoticeUpdateReceiver.class, "isFirstLoad", new AtomicBoolean(true));
		loggedInAs("admin", 0);
		AppInit.init(app);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		fire(alarms);
		// An absent notification cannot be waited for, so pending work is run before checking it.
		settle();
		assertNull(shadowOf(nm).getNotification(21));
		assertEquals(0, Cache.noticeList.size());

		fire(alarms);
		waitUntil(() -> shadowOf(nm).getNotification(21) != null);
		assertEquals(3, Cache.noticeList.size());
		Notification n = shadowOf(nm).getNotification(21);
		assertEquals("年检提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("车辆年检提醒", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(NoticeChartActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// the same reminders again are not news
		nm.cancelAll();
		// The cache is emptied so that the wait below can see it refilled. Nothing is posted even
		// so, which shows that the seen-before check does not rely on Cache.noticeList.
		Cache.noticeList.clear();
		fire(alarms);
		waitUntil(() -> Cache.noticeList.size() == 3);
		// Checked after the refill, so the tick has finished and still posted no notification.
		assertNull(shadowOf(nm).getNotification(21));
	}
}
