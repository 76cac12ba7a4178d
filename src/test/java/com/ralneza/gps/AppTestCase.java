package com.ralneza.gps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.GpsServer;
import com.ralneza.gps.util.ShareConfig;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.GpsPlatformServer;

/**
 * Base of the tests: the stand-in platform server on a free loopback port, the app's preferences
 * pointed at it, and a wait that lets the app's AsyncTasks and main-thread posts finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected GpsPlatformServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = GpsPlatformServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// Statics that the app caches for the life of its process.
		setStatic(ShareConfig.class, "config", null);
		setStatic(GpsServer.class, "gpsServerUrl", server.gpsRptUrl());
		Cache.clear();
		Cache.enclosureMap = null;
		Cache.carDataMap.clear();
		setStatic(Cache.class, "phoneGps", null);
		setStatic(com.ralneza.gps.util.ApplicationUtil.class, "pendMap", new java.util.concurrent.ConcurrentHashMap<Object, Object>());
		prefs().edit().clear().putString(ShareConfig.SERVER_URL, server.baseUrl()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected SharedPreferences prefs() {
		return ShareConfig.getSharedPreferences(app);
	}

	/** Logs in the way LoginActivity stores a successful login, with a session from the server. */
	protected void loggedInAs(String userName, int userType) {
		prefs().edit().putString("USER_NAME", userName).putString("USER_PWD", "123456")
				.putInt("USER_TYPE", userType).putString("SESSION_ID", server.session(userName)).commit();
	}

	/** Runs main-thread work and waits for background work until the condition holds (20 s at most). */
	protected void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** Lets pending requests finish when there is nothing particular to wait for. */
	protected void settle() {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller.get();
	}

	/** The activity that the given one started last. */
	protected Intent startedBy(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks the view that opens the car multi-picker and feeds its answer back: the cars as "carList" JSON. */
	protected void pickCars(Activity activity, int openerId, com.ralneza.gps.bean.SimpleCar... cars) {
		activity.findViewById(openerId).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent data = new Intent().putExtra("carList", com.alibaba.fastjson.JSON.toJSONString(java.util.Arrays.asList(cars)));
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
		settle();
	}

	/** What each row of a list shows: the texts of its TextViews, joined by spaces. */
	protected static java.util.List<String> rows(android.widget.ListView list) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(texts(list.getAdapter().getView(i, null, list)).trim());
		}
		return out;
	}

	private static String texts(android.view.View view) {
		if (view.getVisibility() != android.view.View.VISIBLE) {
			return "";
		}
		if (view instanceof android.widget.TextView) {
			return ((android.widget.TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Taps a list row as the user does. */
	protected void clickRow(android.widget.ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		settle();
	}

	/** Taps an options-menu item the way the screens listen to it (per-item listeners). */
	protected void clickMenu(Activity activity, int itemId) {
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		((org.robolectric.fakes.RoboMenuItem) menu.findItem(itemId)).click();
		settle();
	}

	protected void setPhoneLocation(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(location);
		}
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
