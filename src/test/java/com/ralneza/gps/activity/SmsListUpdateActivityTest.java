/*
 * Shows the upgrade states of the picked cars. Three SMS upgrade tasks are seeded on the server,
 * and loading with no car picked only tips. Picking two cars lists just their two tasks, with each
 * status code turned into text. After a task's status changes on the server, reloading updates
 * that row in place without adding rows.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.SimpleCar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SmsListUpdateActivityTest extends AppTestCase {

	private void task(String vhcCode, String sim, String status) {
		JSONObject t = new JSONObject();
		t.put("vhcCode", vhcCode);
		t.put("simCode", sim);
		// Derives the device id from the SIM's digits after the sixth, so "13900010001" gives
		// "T10001".
		t.put("deviceId", "T" + sim.substring(6));
		t.put("status", status);
		synchronized (server.data()) {
			// The tasks array is created on first use, so the helper works whether or not the seed
			// data has one.
			if (server.data().getJSONArray("smsTasks") == null) {
				server.data().put("smsTasks", new JSONArray());
			}
			server.data().getJSONArray("smsTasks").add(t);
		}
	}

	private String row(ListView list, int position, int viewId) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
	}

	@Test
	public void showsTheChosenCarsUpgradeStatesAndRefreshesThem() {
		loggedInAs("admin", 0);
		task("湘A10001", "13900010001", "F0");
		task("湘A10002", "13900010002", "FA");
		// This task's car is never picked, so it must not reach the list.
		task("湘A20001", "13900020001", "FD");
		SmsListUpdateActivity activity = start(SmsListUpdateActivity.class);
		activity.findViewById(R.id.loadBtn).performClick();
		assertEquals("请选择车辆！", ShadowToast.getTextOfLatestToast());

		pickCars(activity, R.id.carTeamName,
				new SimpleCar("湘A10001", "T10001", "13900010001", "t11", "T10001", "蓝色", "一号车"),
				new SimpleCar("湘A10002", "T10002", "13900010002", "t11", "T10002", "蓝色", ""));
		ListView list = (ListView) activity.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("湘A10001", row(list, 0, R.id.vhcCodeView));
		// Code F0 reads 准备发送 and FA reads 已发出升级短信; later, 00 reads 软件升级成功.
		assertEquals("准备发送", row(list, 0, R.id.updateSttsView));
		assertEquals("已发出升级短信", row(list, 1, R.id.updateSttsView));

		synchronized (server.data()) {
			server.data().getJSONArray("smsTasks").getJSONObject(0).put("status", "00");
		}
		activity.findViewById(R.id.loadBtn).performClick();
		waitUntil(() -> "软件升级成功".equals(row(list, 0, R.id.updateSttsView)));
		assertEquals(2, list.getAdapter().getCount());
	}
}
