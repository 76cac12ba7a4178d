/*
 * Exercises the car form against the platform server and the local SimpleCarDao: adding, renaming
 * and deleting a car, plus the form's own checks and the server's refusals. Each step is checked
 * on both sides, the server's "cars" array through serverCar and the local table through findById,
 * because the activity is expected to mirror every server change locally. The team and car pickers
 * are never run. Their results are injected with receiveResult, so what gets tested is the form's
 * own result handling.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.widget.TeamSelector;
import com.ralneza.gps.widget.VhcSelectorNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CarEditActivityTest extends AppTestCase {

	private JSONObject serverCar(String vhcCode) {
		// Holds the server data's lock while scanning, so the walk does not race with request
		// threads changing the array. Returns the first car with a matching plate, or null.
		synchronized (server.data()) {
			for (Object c : server.data().getJSONArray("cars")) {
				if (vhcCode.equals(((JSONObject) c).getString("vhcCode"))) {
					return (JSONObject) c;
				}
			}
		}
		return null;
	}

	private void set(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks a form button and waits for the tip it ends with. */
	private void submit(Activity activity, int buttonId, String tip) {
		// Clearing the toast record first means the wait below sees this click's tip, not a
		// leftover one from an earlier step.
		ShadowToast.reset();
		activity.findViewById(buttonId).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(tip, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void carIsAddedShownInThePickerRenamedAndDeleted() {
		loggedInAs("admin", 0);
		CarEditActivity activity = start(CarEditActivity.class);
		SimpleCarDao cars = new SimpleCarDao(app);
		set(activity, R.id.carEdit, "湘A30001");
		activity.findViewById(R.id.teamEdit).performClick();
		ShadowActivity.IntentForResult team = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TeamSelector.class.getName(), team.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(team.intent, Activity.RESULT_OK, new Intent().putExtra("teamId", "t12"));
		set(activity, R.id.tmnCodeEdit, "T30009");
		set(activity, R.id.simCodeEdit, "13900039999");
		set(activity, R.id.tmnKeyEdit, "K30009");
		((Spinner) activity.findViewById(R.id.vhcColorSpinner)).setSelection(1);
		submit(activity, R.id.add, "添加车辆成功.");

		JSONObject added = serverCar("湘A30001");
		// Compares five stored fields in one joined string. Spinner position 1 is stored as colour
		// "2".
		assertEquals("t12|T30009|13900039999|K30009|2", added.getString("teamId") + "|" + added.getString("tmnId") + "|"
				+ added.getString("simCode") + "|" + added.getString("tmnKey") + "|" + added.getString("color"));
		assertEquals("13900039999", cars.findById("湘A30001").getSimCode());
		// The vehicle picker opened on team t12 must list the new plate, which shows the car
		// reached the data the picker reads.
		VhcSelectorNew picker = start(VhcSelectorNew.class, new Intent(app, VhcSelectorNew.class).putExtra("fatherId", "t12"));
		ListView list = (ListView) picker.findViewById(R.id.teamList);
		waitUntil(() -> rows(list).contains("湘A30001"));

		// rename the plate
		set(activity, R.id.carEdit, "湘A30002");
		// Modifying with a new plate replaces the record. The old plate disappears from both
		// server and local table, while the terminal and team carry over to the new plate.
		submit(activity, R.id.modify, "修改车辆成功.");
		assertNull(serverCar("湘A30001"));
		assertEquals("T30009", serverCar("湘A30002").getString("tmnId"));
		assertNull(cars.findById("湘A30001"));
		assertEquals("t12", cars.findById("湘A30002").getFatherId());

		activity.findViewById(R.id.delete).performClick();
		// Delete asks for confirmation first, and only the positive button sends it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "删除车辆成功.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(serverCar("湘A30002"));
		assertNull(cars.findById("湘A30002"));
		// A successful delete clears the plate field.
		assertEquals("", ((EditText) activity.findViewById(R.id.carEdit)).getText().toString());
	}

	@Test
	public void formChecksAndServerRefusalsAreShown() {
		loggedInAs("admin", 0);
		CarEditActivity activity = start(CarEditActivity.class);
		// The checks run in a fixed order, plate first and then team, so each submit reports the
		// next missing field.
		submit(activity, R.id.add, "请输入车牌号!");
		set(activity, R.id.carEdit, "湘A30001");
		submit(activity, R.id.add, "请选择车队!");
		// Modify is refused before any request when no car has been chosen in the picker.
		submit(activity, R.id.modify, "请先选择要修改的车辆!");

		// a car picked in the car picker fills the form
		activity.findViewById(R.id.chooseCar).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// The picker returns the car as JSON in "model". The form fills its fields from it and
		// keeps the team id as the team view's tag.
		SimpleCar picked = new SimpleCar("湘A10002", "T10002", "13900010002", "t11", "T10002", "蓝色", "二号车");
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("carId", "湘A10002").putExtra("model", JSON.toJSONString(picked)));
		assertEquals("13900010002", ((EditText) activity.findViewById(R.id.simCodeEdit)).getText().toString());
		assertEquals("t11", ((TextView) activity.findViewById(R.id.teamEdit)).getTag());

		// renaming it to a plate that exists, or taking another car's terminal, is refused
		set(activity, R.id.carEdit, "湘A10001");
		// Both refusals come from the server. The asserts after them show that neither car was
		// changed.
		submit(activity, R.id.modify, "车牌号湘A10001已存在");
		set(activity, R.id.carEdit, "湘A10002");
		set(activity, R.id.tmnCodeEdit, "T10001");
		submit(activity, R.id.modify, "终端T10001已被车辆湘A10001使用");
		assertEquals("T10002", serverCar("湘A10002").getString("tmnId"));
		assertTrue(serverCar("湘A10001") != null);
	}
}
