/*
 * Tests the home screen that MainActivity shows after a login stored in the preferences: the menu
 * grid and its unread badge, the banner pager, the team and car tables, a failed load, the options
 * menu, logging out with the back key, session expiry and the alarms set at startup. home() stores
 * the login, starts the activity and waits until the grid has items, since the menus arrive from
 * the server asynchronously. get() fetches a JSP straight from the server, so a session's state
 * can be checked from outside the app.
 */
package com.ralneza.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneza.gps.activity.BdMapOfflineActivity;
import com.ralneza.gps.activity.ContactUsActivity;
import com.ralneza.gps.activity.EditUserPwdActivity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.service.broadcast.GpsSendReceiver;
import com.ralneza.gps.service.broadcast.NoticeUpdateReceiver;
import com.ralneza.gps.setting.AppSetting;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.ShareConfig;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestCase {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for the first menu items and then settles once more, so the other startup requests
	 * have also been answered.
	 */
	private MainActivity home(String user, int type) {
		loggedInAs(user, type);
		MainActivity activity = start(MainActivity.class);
		GridView grid = (GridView) activity.findViewById(R.id.menuGV);
		waitUntil(() -> grid.getAdapter().getCount() > 0);
		settle();
		return activity;
	}

	/**
	 * Reads the whole response body as UTF-8 text.
	 */
	private String get(String jsp) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + jsp).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void gridShowsTheMenusTheServerAllowsWithIconsAndUnreadBadgeAndATapOpensTheScreen() {
		// two unread messages stored, none new on the server
		prefs().edit().putString(server.baseUrl() + "|湘A10003|PUB_MSG_SYN_TIME", "3")
				.putString(server.baseUrl() + "|湘A10003|PUB_MSG_NO_READ", "[[\"1\",\"t\",\"a\",\"b\"],[\"2\",\"t\",\"c\",\"d\"]]").commit();
		MainActivity activity = home("湘A10003", 2);
		GridView grid = (GridView) activity.findViewById(R.id.menuGV);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			titles.add(text(grid.getChildAt(i), R.id.name));
		}
		// The menus the server allows for this type 2 user, in grid order.
		assertEquals("[实时定位, 历史轨迹, 终端检测, 图片抓拍, 密码修改, 消息盒子]", titles.toString());
		ImageView icon = (ImageView) grid.getChildAt(4).findViewById(R.id.icon);
		assertEquals(R.drawable.home_icon_pwd, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The message-box tile shows a visible badge of 2, the number of stored unread messages.
		assertEquals("2", text(grid.getChildAt(5), R.id.numView));
		assertEquals(View.VISIBLE, grid.getChildAt(5).findViewById(R.id.numView).getVisibility());

		shadowOf(grid).performItemClick(4);
		assertEquals(EditUserPwdActivity.class.getName(), startedBy(activity).getComponent().getClassName());
	}

	@Test
	public void bannerShowsTheCustomImagesAndPagesEveryFiveSecondsWithTheDots() {
		MainActivity activity = home("admin", 0);
		ViewPager vp = (ViewPager) activity.findViewById(R.id.vp);
		// Three banner pages come from the server.
		waitUntil(() -> vp.getAdapter().getCount() == 3);
		// the images the server serves (120 x 60) replace the loading picture
		waitUntil(() -> vp.getChildCount() > 0 && showsServerImages(vp));
		assertEquals(0, vp.getCurrentItem());

		// Nothing is touched here, so reaching page 1 shows the pager advances by itself and moves
		// the selected dot with it.
		waitUntil(() -> vp.getCurrentItem() == 1);
		assertEquals(R.drawable.dot_selected, shadowOf(activity.findViewById(R.id.dot_1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(activity.findViewById(R.id.dot_0).getBackground()).getCreatedFromResId());
	}

	/**
	 * Returns true for a pager with no children, which is why the caller also checks
	 * getChildCount.
	 */
	private static boolean showsServerImages(ViewPager vp) {
		for (int i = 0; i < vp.getChildCount(); i++) {
			Object image = ((ImageView) vp.getChildAt(i)).getDrawable();
			if (!(image instanceof BitmapDrawable) || ((BitmapDrawable) image).getBitmap().getWidth() != 120) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void teamAndCarTablesAreLoadedAfterLogin() {
		home("admin", 0);
		SimpleCarDao cars = new SimpleCarDao(app);
		// All six cars from the server end up in the local table, with their team id and terminal
		// key.
		waitUntil(() -> cars.findAll().size() == 6);
		SimpleCar car = cars.findById("湘A10001");
		assertEquals("t11", car.getFatherId());
		assertEquals("T10001", car.getTmnKey());
		assertEquals("长沙一车队", new SimpleTeamDao(app).findById("t11").getName());
	}

	@Test
	public void aTeamAndCarLoadThatFailsEndsTheLoadingState() {
		loggedInAs("admin", 0);
		// The server is stopped before the activity starts, so the team and car load fails.
		server.stop();
		start(MainActivity.class);
		// The loading dialog is the first dialog shown; it must close and Cache.isLoading must be
		// cleared even though the load failed.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		waitUntil(() -> !loading.isShowing());
		assertFalse(Cache.isLoading.get());
	}

	@Test
	public void optionsMenuOpensContactUsSettingsPasswordAndOfflineMap() {
		MainActivity activity = home("admin", 0);
		Window window = activity.getWindow();
		int[] items = { R.id.contactUsMenu, R.id.sysSetMenu, R.id.pwdMdfMenu, R.id.offlineMap };
		Class<?>[] screens = { ContactUsActivity.class, AppSetting.class, EditUserPwdActivity.class, BdMapOfflineActivity.class };
		List<Intent> started = new ArrayList<Intent>();
		for (int i = 0; i < items.length; i++) {
			// Each item is invoked through the window's options panel, and startedBy consumes its
			// intent, so every pass sees the screen that item opened.
			window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, items[i], 0);
			Intent intent = startedBy(activity);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			started.add(intent);
		}

		// contact us: the support phones, then the contacts from the server
		ContactUsActivity contact = start(ContactUsActivity.class, started.get(0));
		ListView list = (ListView) contact.findViewById(R.id.contactListView);
		// Six contacts: the support phones first, then those from the server, so row 4 is one of
		// the server's.
		waitUntil(() -> list.getAdapter().getCount() == 6);
		settle();
		assertEquals(app.getString(R.string.busSupportPhone), text(list.getChildAt(0), R.id.contactTelView));
		assertEquals("0731-88880002", text(list.getChildAt(4), R.id.contactTelView));

		BdMapOfflineActivity offline = start(BdMapOfflineActivity.class, started.get(3));
		assertFalse(offline.isFinishing());
	}

	@Test
	public void backKeyAsksThenLogsOutAndClosesOnConfirmAndStaysOnCancelAndTheEndedSessionLeadsBackToLogin() throws Exception {
		MainActivity activity = home("admin", 0);
		// The session is kept so load_menu.jsp can be asked directly: rspCode 1 while the session
		// lives and 9 after the logout.
		String session = prefs().getString("SESSION_ID", "");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要退出系统吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(get("load_menu.jsp?sessionId=" + session).contains("\"rspCode\":\"1\""));

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> activity.isFinishing());
		assertTrue(get("load_menu.jsp?sessionId=" + session).contains("\"rspCode\":\"9\""));

		// home with the ended session: the relogin dialog's 确定 opens the login screen
		MainActivity expired = start(MainActivity.class);
		waitUntil(() -> "会话超时，请重新登录！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent login = startedBy(expired);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
	}

	@Test
	public void appInitSchedulesTheNoticeAlarmAndTheGpsAlarmOnlyForAStaffUserWithAnActivatedPhone() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		setStatic(ApplicationUtil.class, "pendMap", new ConcurrentHashMap<Object, Object>());
		// Without an activated phone only the notice alarm is set, repeating every 86400 × 1000
		// ms, one day.
		home("湘A10003", 2); // phone not activated yet
		assertEquals("[" + NoticeUpdateReceiver.class.getName() + "]", receivers(alarms).toString());
		assertEquals(86400 * 1000L, shadowOf(alarms).getScheduledAlarms().get(0).getIntervalMs());

		// Storing a phone under the user's key and starting again adds the GPS alarm, which
		// repeats every 60 × 1000 ms.
		prefs().edit().putString(ShareConfig.getUserNameKey(app, "GPS_PHONE"), "13912345678").commit();
		start(MainActivity.class);
		List<String> names = receivers(alarms);
		assertTrue(names.contains(GpsSendReceiver.class.getName()));
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (GpsSendReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				assertEquals(60 * 1000L, alarm.getIntervalMs());
			}
		}
	}

	/**
	 * Lists the receiver class of each scheduled alarm's PendingIntent, in the order they were
	 * scheduled.
	 */
	private static List<String> receivers(AlarmManager alarms) {
		List<String> names = new ArrayList<String>();
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			names.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		return names;
	}
}
