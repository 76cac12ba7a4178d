/*
 * Drives the login screen and the screens reached from it through Robolectric, against the
 * GpsPlatformServer that AppTestCase starts for each test and points SERVER_URL at. The private
 * helpers fill the form, read TextViews, fake a one-step touch gesture and press dialog buttons,
 * and most steps end in settle or waitUntil so that background requests and main-thread posts
 * finish before the asserts. The tests check the stored session and login history, refused input,
 * phone activation by user type, the history popup and dialog, editing the server list, the help
 * and demo screens, and the version update. Failures are provoked either by changing server.data()
 * under its lock or by repointing SERVER_URL at another local HTTP server or at a closed port.
 */
package com.ralneza.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.activity.DemoActivity;
import com.ralneza.gps.activity.DemoPagerActivity;
import com.ralneza.gps.activity.DevelopingActivity;
import com.ralneza.gps.activity.HelpCtgActivity;
import com.ralneza.gps.activity.HelpDetailActivity;
import com.ralneza.gps.bean.UserLoginHis;
import com.ralneza.gps.db.DbHelper;
import com.ralneza.gps.db.impl.ServerUrlCfgDao;
import com.ralneza.gps.db.impl.UserLoginHisDao;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.dialog.LoginHisDialog;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import server.GpsPlatformServer;

public class LoginActivityTest extends AppTestCase {

	/**
	 * Starts a new LoginActivity and types the name and password; type is a position in the
	 * user-type spinner, so the 1 stored in a history row shows up later as selected position 1.
	 */
	private LoginActivity fill(String user, String pwd, int type) {
		LoginActivity activity = start(LoginActivity.class);
		((EditText) activity.findViewById(R.id.username)).setText(user);
		((EditText) activity.findViewById(R.id.password)).setText(pwd);
		((Spinner) activity.findViewById(R.id.userType)).setSelection(type);
		return activity;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Looks in the decor view, so the id is found anywhere in the activity's window, not only in
	 * one row or dialog.
	 */
	private static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Sends only DOWN and UP, 50 ms apart at y = 5, with no MOVE events between them; equal fromX
	 * and toX therefore acts as a tap, which is how the history arrow and the server choice are
	 * tapped.
	 */
	private void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 5, 0));
		settle();
	}

	/**
	 * Looks the button up by its DialogInterface constant and then settles, so any work the click
	 * listener starts has run before the test goes on.
	 */
	private void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		settle();
	}

	@Test
	public void loginStoresTheSessionAndHistoryAndOpensThePhoneStep() {
		// the password goes in a POST body: the stand-in refuses one in the URL
		LoginActivity activity = fill("admin", "123456", 0);
		activity.findViewById(R.id.submitBtn).performClick();
		// The login is answered asynchronously, so the session key appearing in the preferences is
		// the signal that the reply was handled.
		waitUntil(() -> prefs().contains("SESSION_ID"));
		// getNextStartedActivity also removes the intent, so each startedBy call sees the next
		// activity started after the previous call.
		Intent next = startedBy(activity);
		assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("admin", prefs().getString("USER_NAME", ""));
		// The history row is keyed by user name and keeps the password while the save-password box
		// is ticked.
		assertEquals("123456", new UserLoginHisDao(app).findById("admin").getPassword());
		// the next start fills in the last login
		LoginActivity again = start(LoginActivity.class);
		assertEquals("admin", text(again, R.id.username));
		assertEquals("123456", text(again, R.id.password));

		// with 记住密码 unticked, the next start fills in the name only
		((CheckBox) again.findViewById(R.id.isSavePwdCbox)).setChecked(false);
		again.findViewById(R.id.submitBtn).performClick();
		// Waits on IS_SAVE_PWD turning false rather than on SESSION_ID, because SESSION_ID is
		// already there from the first login.
		waitUntil(() -> !prefs().getBoolean("IS_SAVE_PWD", true));
		assertEquals("", prefs().getString("USER_PWD", null));
		assertEquals("", new UserLoginHisDao(app).findById("admin").getPassword());
		LoginActivity third = start(LoginActivity.class);
		assertEquals("admin", text(third, R.id.username));
		assertEquals("", text(third, R.id.password));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		// A password of one space counts as empty: the refusal comes before any request, so the
		// toast can be read at once and the button stays enabled.
		LoginActivity activity = fill("admin", " ", 0);
		Button submit = (Button) activity.findViewById(R.id.submitBtn);
		submit.performClick();
		assertEquals("请输入用户名或密码！", ShadowToast.getTextOfLatestToast());
		assertTrue(submit.isEnabled());

		((EditText) activity.findViewById(R.id.password)).setText("bad");
		submit.performClick();
		// Once a real request is sent the button is disabled until the reply arrives, which is why
		// the test waits for it to come back enabled before reading the toast.
		assertFalse(submit.isEnabled());
		waitUntil(() -> submit.isEnabled());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(!prefs().contains("SESSION_ID"));

		// a reply that is no JSON (a page from a proxy) gives the button back
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		page.createContext("/", ex -> {
			byte[] html = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, html.length);
			ex.getResponseBody().write(html);
			ex.close();
		});
		page.start();
		try {
			// Only the preference changes and the activity is not restarted, so this checks that
			// the login address is read when the button is clicked.
			prefs().edit().putString(ShareConfig.SERVER_URL, "http://127.0.0.1:" + page.getAddress().getPort() + "/").commit();
			submit.performClick();
			waitUntil(() -> submit.isEnabled());
			assertEquals("登录失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopped in finally with no delay, so the port is released even when an assert above
			// fails.
			page.stop(0);
		}
	}

	@Test
	public void staffUserActivatesAPhoneOthersGoStraightHome() {
		// User type 1 goes on to MainActivity at once and the phone screen finishes itself.
		loggedInAs("湘A10001", 1);
		PhoneLoginActivity vehicle = start(PhoneLoginActivity.class);
		assertEquals(MainActivity.class.getName(), startedBy(vehicle).getComponent().getClassName());
		assertTrue(vehicle.isFinishing());

		// A type 2 user with no phone stored for it stays on the phone screen and starts nothing.
		loggedInAs("湘A10003", 2);
		PhoneLoginActivity staff = start(PhoneLoginActivity.class);
		assertNull(startedBy(staff));
		staff.findViewById(R.id.submitBtn).performClick();
		assertEquals("请输入登录手机号！", ShadowToast.getTextOfLatestToast());
		// a refused number leaves the button ready for another try
		((EditText) staff.findViewById(R.id.phone)).setText("12");
		staff.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(staff.findViewById(R.id.submitBtn).isEnabled());

		((EditText) staff.findViewById(R.id.phone)).setText("13912345678");
		staff.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> staff.isFinishing());
		assertEquals(MainActivity.class.getName(), startedBy(staff).getComponent().getClassName());
		// The phone is stored under a key built per user by ShareConfig.getUserNameKey, and the
		// server's own user record gets the same number.
		assertEquals("13912345678", prefs().getString(ShareConfig.getUserNameKey(app, "GPS_PHONE"), ""));
		// Locks server.data() while reading it, as every test here does when reading or changing
		// the server's JSON.
		synchronized (server.data()) {
			for (Object user : server.data().getJSONArray("users")) {
				if ("湘A10003".equals(((JSONObject) user).getString("userName"))) {
					assertEquals("13912345678", ((JSONObject) user).getString("phone"));
				}
			}
		}
	}

	@Test
	public void loginHistoryPopupAndDialogFillNamePasswordAndType() {
		// One history row whose type "1" should select spinner position 1 when the row is chosen.
		new UserLoginHisDao(app).add(new UserLoginHis("湘A10001", "654321", "1", "2025-06-01 10:00:00"));
		LoginActivity activity = start(LoginActivity.class);
		EditText name = (EditText) activity.findViewById(R.id.username);
		Spinner type = (Spinner) activity.findViewById(R.id.userType);

		// the arrow at the right end of the user-name field opens the popup
		swipe(name, name.getWidth() - 2, name.getWidth() - 2);
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("个人用户: 湘A10001", popup.getListView().getAdapter().getItem(0));
		popup.performItemClick(0);
		assertEquals("湘A10001", name.getText().toString());
		assertEquals("654321", text(activity, R.id.password));
		assertEquals(1, type.getSelectedItemPosition());

		// the "login history" dialog does the same
		name.setText("");
		type.setSelection(0);
		activity.findViewById(R.id.loginHisText).performClick();
		// Keeps the last LoginHisDialog among the dialogs shown; if none was shown, dialog stays
		// null and the next line fails.
		Dialog dialog = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof LoginHisDialog) {
				dialog = d;
			}
		}
		ListView list = (ListView) dialog.findViewById(R.id.loginHisList);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertEquals("湘A10001", name.getText().toString());
		assertEquals(1, type.getSelectedItemPosition());
		// Choosing a row fills the form and also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void serverListAddsEditsChoosesAndDeletesAServer() throws Exception {
		// A second server whose users all have the password 654321, so a login that succeeds with
		// that password must have gone to it and not to the server from setup.
		GpsPlatformServer other = GpsPlatformServer.start(0);
		try {
			synchronized (other.data()) {
				for (Object user : other.data().getJSONArray("users")) {
					((JSONObject) user).put("pwd", "654321");
				}
			}
			LoginActivity activity = start(LoginActivity.class);
			shadowOf(activity).clickMenuItem(android.R.id.home);
			activity.findViewById(R.id.addServerView).performClick();
			AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
			// A new entry starts with port 80 filled in.
			assertEquals("80", text(add.getWindow().getDecorView(), R.id.serverPortView));
			((EditText) add.findViewById(R.id.serverNameView)).setText("备用");
			((EditText) add.findViewById(R.id.serverIpView)).setText("127.0.0.1");
			((EditText) add.findViewById(R.id.serverPortView)).setText("1");
			press(add, DialogInterface.BUTTON_POSITIVE);
			ListView list = activity.serverListView;
			// Two rows: the added server and the built-in default; only the added one is stored in
			// ServerUrlCfgDao, as the empty DAO after the delete shows.
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("备用", new ServerUrlCfgDao(app).findAll().get(0).getServerName());
			// a row reused from the default one (no id) can still be edited and deleted
			View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
			assertTrue(reused.findViewById(R.id.mdfView).isEnabled());
			assertTrue(reused.findViewById(R.id.delView).isEnabled());

			// swiping left to right shows the edit button
			View row = list.getChildAt(1);
			assertEquals("备用", text(row, R.id.serverNameView));
			assertEquals(View.GONE, row.findViewById(R.id.mdfView).getVisibility());
			// Swiping left to right from x 10 to 200 shows the edit button; the opposite direction
			// shows delete.
			swipe(row, 10, 200);
			assertEquals(View.VISIBLE, row.findViewById(R.id.mdfView).getVisibility());
			row.findViewById(R.id.mdfView).performClick();
			AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) edit.findViewById(R.id.serverPortView)).setText(String.valueOf(other.port()));
			press(edit, DialogInterface.BUTTON_POSITIVE);
			// After only the port is changed to the second server's port, the stored URL equals
			// that server's base URL.
			assertEquals(other.baseUrl(), new ServerUrlCfgDao(app).findAll().get(0).getServerUrl());

			// a tap chooses it: the next login goes to that server
			row = list.getChildAt(1);
			swipe(row, 10, 10);
			assertTrue(((android.widget.RadioButton) list.getChildAt(1).findViewById(R.id.serverSelectedRbtn)).isChecked());
			((EditText) activity.findViewById(R.id.username)).setText("admin");
			((EditText) activity.findViewById(R.id.password)).setText("654321");
			activity.findViewById(R.id.submitBtn).performClick();
			// This login can succeed only on the second server, which proves the tapped row is the
			// one in use.
			waitUntil(() -> prefs().contains("SESSION_ID"));

			// a swipe on another row only shows its button: the chosen server stays
			swipe(list.getChildAt(0), 200, 10);
			assertEquals(other.baseUrl(), ShareConfig.getServerUrl(app));

			// swiping right to left shows delete
			row = list.getChildAt(1);
			swipe(row, 200, 10);
			assertEquals(View.VISIBLE, row.findViewById(R.id.delView).getVisibility());
			row.findViewById(R.id.delView).performClick();
			press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			// Only the default row is left and the DAO has no rows.
			assertEquals(1, list.getAdapter().getCount());
			assertTrue(new ServerUrlCfgDao(app).findAll().isEmpty());
		} finally {
			other.stop();
		}
	}

	@Test
	public void helpShowsTheFaqCategoriesThenACategorysQuestionsAndAnswers() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.help).performClick();
		HelpCtgActivity ctg = start(HelpCtgActivity.class, startedBy(login));
		ListView ctgList = (ListView) ctg.findViewById(R.id.helpCtgList);
		// Four FAQ categories; position 1 is passed on as helpCtgId "2".
		assertEquals(4, ctgList.getAdapter().getCount());
		assertEquals("系统安装与登录", text(ctgList.getChildAt(1), R.id.text1));
		shadowOf(ctgList).performItemClick(1);

		Intent detailIntent = startedBy(ctg);
		assertEquals("2", detailIntent.getStringExtra("helpCtgId"));
		HelpDetailActivity detail = start(HelpDetailActivity.class, detailIntent);
		ExpandableListView questions = (ExpandableListView) detail.findViewById(R.id.helpDetailList);
		ExpandableListAdapter adapter = questions.getExpandableListAdapter();
		assertEquals(4, adapter.getGroupCount());
		assertEquals("个人用户如何登录系统?", text(adapter.getGroupView(0, false, null, questions), R.id.helpDetailQue));
		assertTrue(text(adapter.getChildView(0, 0, true, null, questions), R.id.helpDetailAnswer).startsWith("使用系统中的车牌号"));
		// one answer open at a time
		questions.expandGroup(0);
		questions.expandGroup(1);
		assertFalse(questions.isGroupExpanded(0));
		assertTrue(questions.isGroupExpanded(1));
	}

	@Test
	public void aServerStoredWithoutThePathIsListedWithItsAddress() {
		// A row written straight into the server_url table with an address that has no path,
		// bypassing the DAO.
		ContentValues row = new ContentValues();
		row.put("_id", "1");
		row.put("serverName", "旧");
		row.put("serverUrl", "http://10.0.0.9:8080");
		DbHelper db = new DbHelper(app).open();
		db.insert("server_url", row);
		db.close();
		LoginActivity activity = start(LoginActivity.class);
		assertEquals(2, activity.serverListView.getAdapter().getCount());
		// Once the screen has started, the same row reads back with /gps/mobile/android/ appended
		// to the address.
		assertEquals("http://10.0.0.9:8080/gps/mobile/android/", new ServerUrlCfgDao(app).findById("1").getServerUrl());
	}

	@Test
	public void featureDemoPagesThroughItsSlidesAndAnUnreadyItemIsUnderDevelopment() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.funDemo).performClick();
		DemoActivity demo = start(DemoActivity.class, startedBy(login));
		GridView grid = (GridView) demo.findViewById(R.id.demoGrid);
		// Seven demo items: item 0 opens an eight-slide pager titled by that item, item 3 opens
		// the under-development screen.
		assertEquals(7, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(0);

		Intent slides = startedBy(demo);
		DemoPagerActivity pager = start(DemoPagerActivity.class, slides);
		assertEquals("实时定位", pager.getTitle().toString());
		ViewPager vp = (ViewPager) pager.findViewById(R.id.demoPager);
		assertEquals(8, vp.getAdapter().getCount());
		String[] titles = app.getResources().getStringArray(R.array.demo_real_map_title);
		String[] descs = app.getResources().getStringArray(R.array.demo_real_map_desc);
		LinearLayout dots = (LinearLayout) pager.findViewById(R.id.demoDotGroup);
		assertEquals(8, dots.getChildCount());
		// Settling after the page change lets the page listener update the description and the
		// dots.
		vp.setCurrentItem(1);
		settle();
		// The description is the title and the text at the same index of the two string arrays,
		// joined by a newline.
		assertEquals(titles[1] + "\n" + descs[1], text(pager, R.id.demoDesc));
		// The dot of the current page uses dot_selected and the others dot_normal.
		assertEquals(R.drawable.dot_selected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		shadowOf(grid).performItemClick(3);
		assertEquals(DevelopingActivity.class.getName(), startedBy(demo).getComponent().getClassName());
		start(DevelopingActivity.class);
	}

	@Test
	public void versionCheckOffersANewerVersionAndDownloadsItButSaysNothingOnAnEqualOne() throws Exception {
		// With the server's version unchanged from setup, starting the screen shows no dialog.
		start(LoginActivity.class);
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		synchronized (server.data()) {
			// Raising verCode to 14 makes the server's version newer, so the next start offers an
			// update.
			server.data().getJSONObject("version").put("verCode", "14");
		}
		LoginActivity activity = start(LoginActivity.class);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本:3.0.2 Code:14, 是否更新?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs in the background; the installer intent appears only once it has
		// finished.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = startedBy(activity);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer opens the downloaded file, a zip from the server whose first entry,
		// version.txt, holds verCode=14.
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(install.getData().getPath())))) {
			assertEquals("version.txt", zip.getNextEntry().getName());
			assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("verCode=14"));
		}

		// a download that fails says so and opens no installer
		LoginActivity failing = start(LoginActivity.class);
		// Waits for a new update dialog, different from the one already answered.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		// SERVER_URL is pointed at port 1 only after the dialog is up, so the download from the
		// same dialog fails while the version check before it has succeeded.
		prefs().edit().putString(ShareConfig.SERVER_URL, "http://127.0.0.1:1/gps/mobile/android/").commit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "升级文件下载失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(startedBy(failing));
	}
}
