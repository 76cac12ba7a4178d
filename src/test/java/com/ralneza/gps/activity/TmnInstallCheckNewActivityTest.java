/*
 * Runs the installation check against the test server. A car is chosen through the selector's
 * result, and the check fills three lists (base items, camera shots and signals) with a title,
 * result and reason per row. The server's command log shows which commands were sent. An online
 * car with a fix passes every item except voice monitoring, which needs a listen phone; an offline
 * car that never reported fails every item. Settings saved on the settings screen change the
 * commands the next check sends.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.activity.temp.TmnInstallCheckSetActivity;
import com.ralneza.gps.util.PerferenceC;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class TmnInstallCheckNewActivityTest extends AppTestCase {

	/** Picks the car through the selector's result and runs the check to its end. */
	private void check(TmnInstallCheckNewActivity activity, String vhcCode) {
		// Tapping the car field starts the selector for a result, and its reply carries the car
		// code as "carId".
		activity.findViewById(R.id.carCode).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(VhcSelectorNew.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("carId", vhcCode));
		activity.findViewById(R.id.checkBtn).performClick();
		TextView tip = (TextView) activity.findViewById(R.id.showTipText);
		// The check runs asynchronously; the tip text reading 检测完成 marks its end.
		waitUntil(() -> "检测完成".equals(tip.getText().toString()));
	}

	/** The rows a list shows, each as "title result reason". */
	private static List<String> rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tmnChectItem)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tmnChectItemResult)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tmnChectItemReason)).getText());
		}
		return rows;
	}

	/**
	 * Returns one car's server log entries as "cmd params", in logged order, read under the data
	 * object's lock.
	 */
	private List<String> cmdLog(String vhcCode) {
		List<String> out = new ArrayList<String>();
		synchronized (server.data()) {
			for (Object o : server.data().getJSONArray("cmdLog")) {
				JSONObject log = (JSONObject) o;
				if (vhcCode.equals(log.getString("vhcCode")))
					out.add(log.getString("cmd") + " " + log.getString("params"));
			}
		}
		return out;
	}

	@Test
	public void checkShowsEachItemFromTheServerAndAnOfflineCarFails() {
		loggedInAs("admin", 0);
		TmnInstallCheckNewActivity activity = start(TmnInstallCheckNewActivity.class);
		// an admin has no default car: the check asks for one
		activity.findViewById(R.id.checkBtn).performClick();
		settle();
		assertEquals("请选择车辆!", ShadowToast.getTextOfLatestToast());

		check(activity, "湘A10001");
		List<String> base = rows(activity, R.id.baseItemListView);
		assertEquals(3, base.size());
		assertEquals("当前定位 成功 定位时间:2025-06-05 09:30:00", base.get(0));
		// GetPos makes the terminal report again: the poll sees the newer time
		assertTrue(base.get(1), base.get(1).startsWith("点名 成功 回传时间:") && !base.get(1).contains("2025-06-05 09:30:00"));
		// No listen phone is set yet, so no Monitor command is sent and the item fails.
		assertEquals("语音监听 失败 请在检测设置中填写监听电话!", base.get(2));
		assertEquals("[拍照-摄像头1 成功 指令下发成功]", rows(activity, R.id.camaraList).toString());
		List<String> sgn = rows(activity, R.id.signListView);
		assertTrue(sgn.toString(), sgn.get(0).startsWith("卫星信号 成功") && sgn.get(1).startsWith("GSM信号 成功"));
		assertEquals("ACC 成功 点火", sgn.get(2));
		// The picture mask has eight digits, with camera N's digit at place N: camera 1 gives
		// 10000000, and in the settings test cameras 3 and 8 give 00100000 and 00000001.
		assertEquals("[GetPos , TakePicture 10000000|1|0|]", cmdLog("湘A10001").toString());

		// a car that never reported and is offline: no position, and its commands are refused
		check(activity, "湘A20002");
		base = rows(activity, R.id.baseItemListView);
		assertEquals("当前定位 失败 车辆还未上报过有效定位!", base.get(0));
		assertEquals("点名 失败 终端不在线,指令下发失败", base.get(1));
		assertEquals("[拍照-摄像头1 失败 终端不在线,指令下发失败]", rows(activity, R.id.camaraList).toString());
		// With no position at all, every signal item fails for lack of data.
		assertEquals("[卫星信号 失败 无定位数据, GSM信号 失败 无定位数据, ACC 失败 无定位数据]",
				rows(activity, R.id.signListView).toString());
	}

	@Test
	public void savedSettingsAreUsedByTheNextCheck() {
		loggedInAs("admin", 0);
		TmnInstallCheckNewActivity activity = start(TmnInstallCheckNewActivity.class);
		RoboMenu menu = new RoboMenu(activity);
		// The options menu is inflated into a fake menu so that its settings item can be clicked.
		activity.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.findItem(R.id.setting)).click();
		Intent open = startedBy(activity);
		assertEquals(TmnInstallCheckSetActivity.class.getName(), open.getComponent().getClassName());

		TmnInstallCheckSetActivity set = start(TmnInstallCheckSetActivity.class, open);
		((EditText) set.findViewById(R.id.listenPhone)).setText("13812345678");
		((CheckBox) set.findViewById(R.id.checkBox2)).setChecked(true);
		((CheckBox) set.findViewById(R.id.checkBox7)).setChecked(true);
		((CheckBox) set.findViewById(R.id.isVhcAliasCheckBox)).setChecked(true);
		set.findViewById(R.id.saveBtn).performClick();
		assertEquals("保存参数成功.", ShadowToast.getTextOfLatestToast());
		// the alias flag lands where the car selectors read it
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(PerferenceC.SET_CAR_REAL_ALIAS, false));

		check(activity, "湘A10001");
		// With a listen phone saved, voice monitoring now succeeds.
		assertEquals("语音监听 成功 指令下发成功", rows(activity, R.id.baseItemListView).get(2));
		assertEquals("[拍照-摄像头3 成功 指令下发成功, 拍照-摄像头8 成功 指令下发成功]",
				rows(activity, R.id.camaraList).toString());
		// GetPos goes first, then one TakePicture per chosen camera, then Monitor with the saved
		// phone.
		assertEquals("[GetPos , TakePicture 00100000|1|0|, TakePicture 00000001|1|0|, Monitor 13812345678|10]",
				cmdLog("湘A10001").toString());
	}
}
