/*
 * Drives the vehicle command screen under Robolectric: a company user opens it, picks a car
 * through the picker, taps a command in the expandable list, fills the panel that appears and taps
 * send. Each send is checked twice, by the tip the screen shows and by the entry the server
 * appends to its cmdLog array, so helpers compare the log size before and after a tap. Validation
 * tests expect a refusal tip and an empty log. The timed text test schedules an alarm and fires
 * it, and a reply that is not JSON must give the network error tip on every panel.
 */
package com.ralneza.gps.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.service.broadcast.SendSmsReceiver;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CmdListActivityTest extends AppTestCase {

	/** The command screen of a company user, with the car chosen through the picker (none if null). */
	private CmdListActivity open(String car) {
		loggedInAs("admin", 0);
		CmdListActivity activity = start(CmdListActivity.class);
		if (car != null) {
			activity.findViewById(R.id.carCode).performClick();
			// The tap starts the picker for a result; the test reads that intent back so it can
			// answer it.
			Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(VhcSelectorNew.class.getName(), picker.getComponent().getClassName());
			// Feeding RESULT_OK with a carId extra to the same intent is how the screen learns the
			// car; without it every send is refused with the choose-a-car tip.
			shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("carId", car));
		}
		return activity;
	}

	/** Taps a command in the expandable list, which puts its panel on the right. */
	private void panel(CmdListActivity activity, int group, int child) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.cmdList);
		// The group is expanded first so the child is visible in the flat list before its position
		// is looked up; the click then goes through the list's item handler.
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		// settle() runs before returning so the new panel's fields are in place when the caller
		// types.
		settle();
	}

	/**
	 * Arguments alternate a view id and the text to put in it; an odd count throws when the
	 * missing text is read.
	 */
	private void type(Activity activity, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private JSONObject car(String vhcCode) {
		// Looks the car up by plate in the server's cars array; returns null when none matches.
		for (Object c : server.data().getJSONArray("cars")) {
			if (vhcCode.equals(((JSONObject) c).getString("vhcCode"))) {
				return (JSONObject) c;
			}
		}
		return null;
	}

	private JSONArray cmdLog() {
		JSONArray log = server.data().getJSONArray("cmdLog");
		// Before any command is sent the array may be absent, so an empty one is returned and
		// size() reads 0.
		return log == null ? new JSONArray() : log;
	}

	/** Taps the panel's button, waits for the reply's tip and checks what the stand-in recorded. */
	private void sends(Activity activity, String car, String cmd, String params) {
		// Counts are taken before the tap so the wait ends on this send's tip and the new log
		// entry is found at index sent.
		int toasts = ShadowToast.shownToastCount();
		int sent = cmdLog().size();
		activity.findViewById(R.id.setBtn).performClick();
		// The reply arrives asynchronously, so the check waits for a new toast instead of reading
		// the latest one at once.
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("指令下发成功", ShadowToast.getTextOfLatestToast());
		assertEquals(sent + 1, cmdLog().size());
		JSONObject last = cmdLog().getJSONObject(sent);
		assertEquals(car + " " + cmd + " " + params, last.getString("vhcCode") + " " + last.getString("cmd") + " " + last.getString("params"));
	}

	/**
	 * The tip is read right after the tap without waiting and the log must still be empty, so the
	 * screen has to refuse before anything is sent.
	 */
	private void refuses(Activity activity, String message, Object... idsAndTexts) {
		type(activity, idsAndTexts);
		activity.findViewById(R.id.setBtn).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertEquals(0, cmdLog().size());
	}

	private static String gbkBase64(String text) {
		// Expected SendSMS text is Base64 of the text's GBK bytes, which is what the assertions
		// below decode.
		return Base64.getEncoder().encodeToString(text.getBytes(Charset.forName("GBK")));
	}

	@Test
	public void sendsEveryCommandWithItsParametersToTheChosenCar() {
		CmdListActivity a = open("湘A10002");
		panel(a, 0, 0);
		type(a, R.id.gpsRptItv, "30");
		sends(a, "湘A10002", "SetInterval", "30");
		// The interval is also kept in preferences under CMD_GPS_ITV and in the car's settings on
		// the server.
		assertEquals("30", prefs().getString("CMD_GPS_ITV", ""));
		assertEquals("30", car("湘A10002").getJSONObject("settings").getString("rptInterval"));
		panel(a, 0, 1);
		type(a, R.id.serverIp, "10.0.0.5", R.id.tcpPort, "7000", R.id.photoPort, "");
		sends(a, "湘A10002", "SetGPRS", "10.0.0.5|7000|");
		panel(a, 1, 0);
		type(a, R.id.listenPhone, "13800000009", R.id.listenTime, "60");
		sends(a, "湘A10002", "Monitor", "13800000009|60");
		panel(a, 1, 1);
		type(a, R.id.smsCnt, "前方路段施工,请绕行");
		sends(a, "湘A10002", "SendSMS", "M|" + gbkBase64("前方路段施工,请绕行"));
		panel(a, 2, 0);
		sends(a, "湘A10002", "GetPos", "");
		panel(a, 2, 1);
		type(a, R.id.gpsRptItv, "10", R.id.duration, "600");
		sends(a, "湘A10002", "BBTimingInterval", "10|600");
		panel(a, 3, 0);
		((RadioGroup) a.findViewById(R.id.photoChannel)).check(R.id.radio2);
		((RadioGroup) a.findViewById(R.id.photoRatio)).check(R.id.ratio1);
		((RadioGroup) a.findViewById(R.id.photoQuality)).check(R.id.quality2);
		sends(a, "湘A10002", "TakePicture", "00100000|1|2|");
		panel(a, 4, 0);
		type(a, R.id.overSpeed, "120", R.id.voiceSpeed, "100", R.id.duration, "10");
		// The params order differs from the typing order: after two leading fields come 120
		// maximum, 10 duration, then 100 warning speed.
		sends(a, "湘A10002", "SetSpeed", "1|1|0|120|10|100");
		panel(a, 4, 1);
		type(a, R.id.maxDriveTime, "4", R.id.minSleepTime, "1");
		((RadioGroup) a.findViewById(R.id.isEnabled)).check(R.id.radio1);
		// The hours typed come back in minutes: maximum 4 gives 240 and rest 1 gives 60.
		sends(a, "湘A10002", "SetDriving", "1|0|240|60");
		panel(a, 5, 0);
		sends(a, "湘A10002", "RestartTerminal", "");
		panel(a, 5, 1);
		((RadioGroup) a.findViewById(R.id.action)).check(R.id.radio1);
		sends(a, "湘A10002", "ControlIO", "2|C");
	}

	@Test
	public void anOfflineCarGivesTheFailureMessage() {
		// The server answers this car with the offline tip, and the log still gets an entry whose
		// result is 0.
		CmdListActivity a = open("湘A20001");
		panel(a, 2, 0);
		a.findViewById(R.id.setBtn).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("终端不在线,指令下发失败", ShadowToast.getTextOfLatestToast());
		assertEquals("0", cmdLog().getJSONObject(0).getString("result"));
	}

	@Test
	public void everyPanelSaysSoWhenTheReplyIsNotJson() {
		CmdListActivity a = open("湘A10002");
		// A server address whose page answers 200 with plain text ("ok") instead of a JSON reply.
		prefs().edit().putString(ShareConfig.SERVER_URL, server.baseUrl() + "?").commit();
		Object[][] panels = { { 0, 0, R.id.gpsRptItv, "30" }, { 0, 1, R.id.serverIp, "10.0.0.5", R.id.tcpPort, "7000" },
				{ 1, 0, R.id.listenPhone, "13800000009", R.id.listenTime, "60" }, { 1, 1, R.id.smsCnt, "请绕行" }, { 2, 0 },
				{ 2, 1, R.id.gpsRptItv, "10", R.id.duration, "600" }, { 3, 0 },
				{ 4, 0, R.id.overSpeed, "120", R.id.voiceSpeed, "100", R.id.duration, "10" },
				{ 4, 1, R.id.maxDriveTime, "4", R.id.minSleepTime, "1" }, { 5, 0 }, { 5, 1 } };
		for (Object[] p : panels) {
			panel(a, (Integer) p[0], (Integer) p[1]);
			// Everything after the group and child index is id/text pairs for type(); panels
			// without fields pass none.
			type(a, Arrays.copyOfRange(p, 2, p.length));
			// The count is taken per panel so each pass waits for its own error tip.
			int toasts = ShadowToast.shownToastCount();
			a.findViewById(R.id.setBtn).performClick();
			waitUntil(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("系统异常，请确认网络是否正常！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void everyPanelRefusesToSendWithoutACar() {
		CmdListActivity a = open(null);
		int[][] panels = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 }, { 2, 0 }, { 2, 1 }, { 3, 0 }, { 4, 0 }, { 4, 1 }, { 5, 0 }, { 5, 1 } };
		for (int[] p : panels) {
			panel(a, p[0], p[1]);
			// Earlier toasts are cleared so the refusal read next is the one this panel shows.
			ShadowToast.reset();
			refuses(a, "请选择车辆!");
		}
	}

	@Test
	public void reportIntervalMustBeWholeNumber() {
		// No panel is tapped: the interval field is expected on screen when the activity opens.
		CmdListActivity a = open("湘A10001");
		refuses(a, "定位间隔不能为空 并且 是整数！", R.id.gpsRptItv, "");
		// 1.5 is refused like an empty field because only whole numbers pass.
		refuses(a, "定位间隔不能为空 并且 是整数！", R.id.gpsRptItv, "1.5");
	}

	@Test
	public void serverNeedsIpAndDigitPorts() {
		CmdListActivity a = open("湘A10001");
		panel(a, 0, 1);
		refuses(a, "服务器IP不能为空！", R.id.serverIp, " ", R.id.tcpPort, "7000");
		refuses(a, "通讯数据端口不能为空，并且必须是整数！", R.id.serverIp, "10.0.0.5", R.id.tcpPort, "70a");
		// tcpPort is typed again because refuses() sets only the fields it is given and the
		// previous call left 70a there.
		refuses(a, "图片数据端口不能为空，并且必须是整数！", R.id.tcpPort, "7000", R.id.photoPort, "80x");
	}

	@Test
	public void voiceMonitorNeedsDigitPhoneAndTime() {
		CmdListActivity a = open("湘A10001");
		panel(a, 1, 0);
		refuses(a, "监听电话不允许为空，并且必须是数字！", R.id.listenPhone, "138-1", R.id.listenTime, "60");
		refuses(a, "监听时间不允许为空，并且必须是数字！", R.id.listenPhone, "13800000009", R.id.listenTime, "");
	}

	@Test
	public void textNeedsContentForNowAndForLater() {
		CmdListActivity a = open("湘A10001");
		panel(a, 1, 1);
		// Blank content is refused for sending now and for the timed send, and the timed path must
		// schedule no alarm.
		refuses(a, "请输入发送的文本内容!", R.id.smsCnt, "  ");
		ShadowToast.reset();
		a.findViewById(R.id.timeSendBtn).performClick();
		assertEquals("请输入发送的文本内容!", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
	}

	@Test
	public void trackingNeedsWholeIntervalAndDuration() {
		CmdListActivity a = open("湘A10001");
		panel(a, 2, 1);
		// -5 is refused: a minus sign does not pass as a whole number here.
		refuses(a, "时间间隔不能为空，并且必须是整数！", R.id.gpsRptItv, "-5", R.id.duration, "600");
		refuses(a, "有效时长不能为空，并且必须是整数！", R.id.gpsRptItv, "10", R.id.duration, "");
	}

	@Test
	public void overSpeedNeedsWholeSpeedsAndDuration() {
		CmdListActivity a = open("湘A10001");
		panel(a, 4, 0);
		// Fields not named in a later call keep their text, so each step leaves exactly one field
		// wrong.
		refuses(a, "最高速度不允许为空，并且必须是整数!", R.id.overSpeed, "", R.id.voiceSpeed, "100", R.id.duration, "10");
		refuses(a, "提醒速度不允许为空，并且必须是整数!", R.id.overSpeed, "120", R.id.voiceSpeed, "9.5");
		refuses(a, "持续时间不允许为空，并且必须是整数!", R.id.voiceSpeed, "100", R.id.duration, "ten");
	}

	@Test
	public void fatigueNeedsWholeHours() {
		CmdListActivity a = open("湘A10001");
		panel(a, 4, 1);
		refuses(a, "最长行驶时间不能为空，并且必须是整数！", R.id.maxDriveTime, "4.5", R.id.minSleepTime, "1");
		refuses(a, "最短休息时间不能为空，并且必须是整数！", R.id.maxDriveTime, "4", R.id.minSleepTime, "");
	}

	private AlarmManager alarms() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void aTimedTextIsSentAtTheChosenTimeAndReported() throws Exception {
		CmdListActivity a = open("湘A10001");
		panel(a, 1, 1);
		type(a, R.id.smsCnt, "下午三点到站");
		Calendar at = Calendar.getInstance();
		// Only hour and minute are compared later, so a time that rolls past midnight still
		// matches.
		at.add(Calendar.HOUR_OF_DAY, 1);
		// Two rounds check that a second timed send again leaves exactly one scheduled alarm and
		// adds one log entry.
		for (int round = 0; round < 2; round++) {
			a.findViewById(R.id.timeSendBtn).performClick();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
			assertEquals("设置定时文本发送成功!", ShadowToast.getTextOfLatestToast());
			List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms()).getScheduledAlarms();
			assertEquals(1, scheduled.size());
			// Compares minutes of the day: for 15:07 both sides give 15*60+7 = 907.
			assertEquals(at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE), minuteOfDay(scheduled.get(0).triggerAtTime));
			assertEquals(round, cmdLog().size());

			shadowOf(alarms()).fireAlarm(scheduled.get(0));
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// round is copied to a final local because the lambda cannot capture the changing loop
			// variable.
			int round0 = round;
			waitUntil(() -> cmdLog().size() == round0 + 1 && shadowOf(nm).getNotification(20) != null);
			JSONObject sent = cmdLog().getJSONObject(round);
			assertEquals("湘A10001 SendSMS", sent.getString("vhcCode") + " " + sent.getString("cmd"));
			// params start with M|, so substring(2) leaves the Base64 text; the MIME decoder skips
			// any line breaks in it.
			byte[] text = Base64.getMimeDecoder().decode(sent.getString("params").substring(2));
			assertEquals("下午三点到站", new String(text, Charset.forName("GBK")));
			assertEquals("车辆:湘A10001 结果:成功", shadowOf(nm).getNotification(20).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// Cancelling makes the next round wait for a fresh notification 20 instead of finding
			// this one.
			nm.cancelAll();
		}
	}

	/**
	 * Converts a trigger time to minutes since midnight in the default time zone, the same way the
	 * expected side is computed.
	 */
	private static int minuteOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}
}
