/*
 * Tests the fee screens: a menu of fee kinds opens a list screen for one kind, which queries
 * records by car (or by driver name for driver checks) between two dates. The list's add menu or a
 * row's edit button opens that kind's edit screen. Saved records land in the server's fees array,
 * each with a feeType and an entity whose fields and totalFee the tests read back. Other tests
 * cover required fields and their tips, decimal totals, state kept across activity recreation and
 * the relogin dialog after a session has expired.
 */
package com.ralneza.gps.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.impl.SimpleCarDao;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FeeModuleTest extends AppTestCase {

	/**
	 * Today in yyyy-MM-dd form, compared with the dates the screens fill in by default.
	 */
	private static final String TODAY = LocalDate.now().toString();

	private JSONArray fees() {
		return server.data().getJSONArray("fees");
	}

	private JSONObject lastFee() {
		// The newest record is the last element; the array must not be empty.
		return fees().getJSONObject(fees().size() - 1);
	}

	private void type(Activity activity, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((TextView) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a button and waits for the tip it leads to. */
	private void tapUntilTip(Activity activity, int id, String tip) {
		// Reset first so a tip left by an earlier tap with the same text cannot end the wait.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		waitUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The edit screen that the list's add menu opens. */
	private Intent addMenu(FeeModule module) {
		clickMenu(module, R.id.menu_fee_add);
		// The intent is returned rather than followed, so the caller starts the edit screen
		// itself.
		return startedBy(module);
	}

	/** Row i of the fee list as the adapter draws it. */
	private View row(FeeModule module, int i) {
		ListView list = (ListView) module.findViewById(R.id.feeListView);
		// A null convertView makes the adapter build a fresh row each time, so reads after a
		// refresh see current data.
		return list.getAdapter().getView(i, null, list);
	}

	private int rowCount(FeeModule module) {
		return ((ListView) module.findViewById(R.id.feeListView)).getAdapter().getCount();
	}

	@Test
	public void repairFeeIsAddedListedEditedAndDeleted() {
		loggedInAs("admin", 0);
		FeeMainActivity main = start(FeeMainActivity.class);
		ListView kinds = (ListView) main.findViewById(R.id.feeMainListView);
		// Seven fee kinds are listed; row 0 opens the repair kind.
		assertEquals(7, kinds.getAdapter().getCount());
		clickRow(kinds, 0);
		Intent open = startedBy(main);
		assertEquals("FEE_REPAIR 维修费用", open.getStringExtra("feeType") + " " + open.getStringExtra("title"));

		FeeModule module = start(FeeModule.class, open);
		new SimpleCarDao(app).add(new SimpleCar("湘A10002", "", "", "t11", "", "1", "")); // listed by the picker
		module.findViewById(R.id.carCodeView).performClick();
		Intent picker = shadowOf(module).getNextStartedActivityForResult().intent;
		shadowOf(module).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("carId", "湘A10002"));
		// No records exist yet for this car, so the first query gives the no-data tip.
		tapUntilTip(module, R.id.submitBtn, "没有查询到相关数据！");

		Activity add = start(FeeModuleRepairEdit.class, addMenu(module));
		// The add screen opens with the car the list had chosen.
		assertEquals("湘A10002", text(add, R.id.carCodeView));
		type(add, R.id.partFeeView, "300", R.id.workFeeView, "100", R.id.managerFeeView, "20", R.id.outFeeView, "0", R.id.otherFeeView, "30");
		tapUntilTip(add, R.id.submitBtn, "保存成功");
		JSONObject saved = lastFee().getJSONObject("entity");
		assertEquals("FEE_REPAIR", lastFee().getString("feeType"));
		// totalFee is the sum of the five amounts: 300+100+20+0+30 = 450.0.
		assertEquals("湘A10002 " + TODAY + " 300 100 20 0 30 450.0", String.join(" ", saved.getString("vhcCode"), saved.getString("feeDate"),
				saved.getString("partsFee"), saved.getString("manHourFee"), saved.getString("manageFee"), saved.getString("procFee"),
				saved.getString("othreFee"), saved.getString("totalFee")));
		// Kept to show that editing later updates this record instead of adding one.
		int stored = fees().size();

		// Running the query again refreshes the list with the new record.
		module.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> rowCount(module) == 1);
		assertEquals(TODAY + " 450.0", shown(row(module, 0)));

		row(module, 0).findViewById(R.id.feeMdf).performClick();
		Activity edit = start(FeeModuleRepairEdit.class, startedBy(module));
		waitUntil(() -> "300".equals(text(edit, R.id.partFeeView)));
		// Raising the other fee from 30 to 80 lifts the total to 450 - 30 + 80 = 500.0.
		type(edit, R.id.otherFeeView, "80");
		tapUntilTip(edit, R.id.submitBtn, "保存成功");
		assertEquals(stored, fees().size());
		assertEquals("500.0", lastFee().getJSONObject("entity").getString("totalFee"));

		module.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> shown(row(module, 0)).endsWith("500.0"));

		row(module, 0).findViewById(R.id.feeDel).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation names the date and total of the row being deleted.
		assertEquals("你将删除" + TODAY + " 的费用:500.0", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rowCount(module));
		// Deleting removes the record from the server, not only from the list.
		assertEquals(stored - 1, fees().size());
	}

	private FeeModule module(String feeType, String title) {
		Intent open = new Intent(app, FeeModule.class).putExtra("feeType", feeType).putExtra("title", title);
		return start(FeeModule.class, open);
	}

	@Test
	public void driverChecksAreKeptAndListedByDriverName() {
		loggedInAs("admin", 0);
		FeeModule module = module("FEE_DRIVER_VRF", "驾驶员年审");
		// For this kind the list's car field is relabelled as driver name and the query searches
		// by driver.
		assertEquals("驾驶员姓名", text(module, R.id.carCodeTitleView));
		tapUntilTip(module, R.id.submitBtn, "驾驶员姓名不能为空！");
		type(module, R.id.carCodeView, "李四");
		tapUntilTip(module, R.id.submitBtn, "没有查询到相关数据！");

		Activity add = start(FeeModuleDrvVrfEdit.class, addMenu(module));
		type(add, R.id.driverNameView, "李四", R.id.driverLicenseView, "430100199001010022", R.id.totalFeeView, "150");
		tapUntilTip(add, R.id.submitBtn, "保存成功");
		assertEquals("李四 150", lastFee().getJSONObject("entity").getString("driverName") + " " + lastFee().getJSONObject("entity").getString("totalFee"));

		module.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> rowCount(module) == 1);
		// This kind shows its total as typed, 150, without the decimal part the repair total 450.0
		// has.
		assertEquals(TODAY + " 150", shown(row(module, 0)));

		// another driver has none: the tip, and 李四's row is gone
		type(module, R.id.carCodeView, "王五");
		tapUntilTip(module, R.id.submitBtn, "没有查询到相关数据！");
		// A query with no results also clears the rows of the earlier query.
		assertEquals(0, rowCount(module));
	}

	@Test
	public void listQueryNeedsCarAndBothDates() {
		loggedInAs("admin", 0);
		FeeModule module = module("FEE_OTHER", "其它费用");
		module.findViewById(R.id.submitBtn).performClick();
		// Checks run in order car, start date, end date; each tap shows only the first failing
		// tip.
		assertEquals("车牌号不能为空！", ShadowToast.getTextOfLatestToast());
		type(module, R.id.carCodeView, "湘A10001", R.id.startTime, "");
		module.findViewById(R.id.submitBtn).performClick();
		assertEquals("请选择查询起始日期！", ShadowToast.getTextOfLatestToast());
		type(module, R.id.startTime, TODAY, R.id.endTime, "");
		module.findViewById(R.id.submitBtn).performClick();
		assertEquals("请选择查询终止日期！", ShadowToast.getTextOfLatestToast());
	}

	/** Opens a kind's edit screen to add a record for 湘A10001 (its amounts start at 0), changes it and taps save. */
	private void refused(Class<? extends Activity> screen, String feeType, String tip, Object... idsAndTexts) {
		Intent intent = new Intent(app, screen).putExtra("feeType", feeType).putExtra("action", "add").putExtra("vhcCode", "湘A10001");
		Activity edit = start(screen, intent);
		type(edit, idsAndTexts);
		edit.findViewById(R.id.submitBtn).performClick();
		// settle() lets any save request finish, so the final count check sees whether one went
		// through.
		settle();
		assertEquals(tip, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editScreensRefuseAnEmptyRequiredField() {
		loggedInAs("admin", 0);
		// The count must be unchanged at the end: no refused save stores a record.
		int before = fees().size();
		refused(FeeModuleRepairEdit.class, "FEE_REPAIR", "请选择查询终止日期！", R.id.feeDate, "");
		refused(FeeModuleRepairEdit.class, "FEE_REPAIR", "配件费用不能为空！", R.id.partFeeView, "");
		refused(FeeModuleTrafficEdit.class, "FEE_TRAFFIC", "配件费用不能为空！", R.id.highRoadFeeView, "");
		refused(FeeModuleOilEdit.class, "FEE_ADD_OIL", "工时费不能为空！", R.id.capacityView, "");
		refused(FeeModuleYearVrfEdit.class, "FEE_YEAR_VRF", "合计不能为空！", R.id.totalFeeView, "");
		refused(FeeModuleInsureEdit.class, "FEE_INSURE", "保单公司不能为空！", R.id.insuurCmpView, "");
		refused(FeeModuleOtherEdit.class, "FEE_OTHER", "合计不能为空！", R.id.totalFeeView, " ");
		refused(FeeModuleDrvVrfEdit.class, "FEE_DRIVER_VRF", "驾驶员姓名不能为空！", R.id.driverNameView, "");
		// A non-numeric amount is refused even with the name filled in.
		refused(FeeModuleDrvVrfEdit.class, "FEE_DRIVER_VRF", "缴费金额不能为空！,并且必须为数字.", R.id.driverNameView, "李四", R.id.totalFeeView, "一百");
		assertEquals(before, fees().size());
	}

	@Test
	public void aRecreatedListStillPicksACarAndKeepsItsDates() {
		loggedInAs("admin", 0);
		Intent open = new Intent(app, FeeModule.class).putExtra("feeType", "FEE_OTHER").putExtra("title", "其它费用");
		ActivityController<FeeModule> controller = Robolectric.buildActivity(FeeModule.class, open).setup();
		// The date the screen filled in is kept to compare after recreation.
		String start = text(controller.get(), R.id.startTime);
		// After recreation the date must survive and a picker result must still reach the new
		// instance.
		controller.recreate();
		settle();
		FeeModule module = controller.get();
		assertEquals(start, text(module, R.id.startTime));
		new SimpleCarDao(app).add(new SimpleCar("湘A10002", "", "", "t11", "", "1", ""));
		module.findViewById(R.id.carCodeView).performClick();
		Intent picker = shadowOf(module).getNextStartedActivityForResult().intent;
		shadowOf(module).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("carId", "湘A10002"));
		assertEquals("湘A10002", text(module, R.id.carCodeView));
	}

	@Test
	public void aRecreatedEditScreenKeepsItsEditsAndSavesTheSameRecord() {
		loggedInAs("admin", 0);
		Intent add = new Intent(app, FeeModuleRepairEdit.class).putExtra("feeType", "FEE_REPAIR").putExtra("action", "add").putExtra("vhcCode", "湘A10001");
		ActivityController<FeeModuleRepairEdit> adding = Robolectric.buildActivity(FeeModuleRepairEdit.class, add).setup();
		adding.recreate();
		// The recreated add screen still shows the intent's car and today's date.
		assertEquals("湘A10001 " + TODAY, text(adding.get(), R.id.carCodeView) + " " + text(adding.get(), R.id.feeDate));

		int stored = fees().size();
		Intent modify = new Intent(app, FeeModuleRepairEdit.class).putExtra("feeType", "FEE_REPAIR").putExtra("action", "modify").putExtra("entityId", "1");
		ActivityController<FeeModuleRepairEdit> controller = Robolectric.buildActivity(FeeModuleRepairEdit.class, modify).setup();
		// Record 1 is loaded from the server asynchronously; its parts fee is 500.
		waitUntil(() -> "500".equals(text(controller.get(), R.id.partFeeView)));
		type(controller.get(), R.id.otherFeeView, "80");
		controller.recreate();
		settle();
		Activity edit = controller.get();
		// The typed 80 survives recreation alongside the loaded car and date.
		assertEquals("湘A10001 2025-06-02 80", text(edit, R.id.carCodeView) + " " + text(edit, R.id.feeDate) + " " + text(edit, R.id.otherFeeView));
		tapUntilTip(edit, R.id.submitBtn, "保存成功");
		// An unchanged count and the new total for record 1 show the save modified the loaded
		// record.
		assertEquals(stored, fees().size());
		assertEquals("880.0", fee("1").getString("totalFee"));
	}

	@Test
	public void totalsOfDecimalAmountsHaveNoRoundingTail() {
		loggedInAs("admin", 0);
		Activity repair = start(FeeModuleRepairEdit.class, adding(FeeModuleRepairEdit.class, "FEE_REPAIR"));
		type(repair, R.id.partFeeView, "0.1", R.id.workFeeView, "0.2");
		tapUntilTip(repair, R.id.submitBtn, "保存成功");
		// 0.1 + 0.2 in double arithmetic is 0.30000000000000004; the stored total must read 0.3.
		assertEquals("0.3", lastFee().getJSONObject("entity").getString("totalFee"));

		// the oil total follows capacity times price, and a lone point leaves it as it was
		Activity oil = start(FeeModuleOilEdit.class, adding(FeeModuleOilEdit.class, "FEE_ADD_OIL"));
		View capacity = oil.findViewById(R.id.capacityView);
		type(oil, R.id.capacityView, "35.5", R.id.unitPriceView, "7.1");
		// Losing focus on the capacity field recomputes the oil total, so the listener is called
		// directly.
		capacity.getOnFocusChangeListener().onFocusChange(capacity, false);
		// 35.5 × 7.1 = 252.05.
		assertEquals("252.05", text(oil, R.id.totalFeeView));
		type(oil, R.id.capacityView, ".");
		// A capacity of just a point is not a number, so the total keeps 252.05.
		capacity.getOnFocusChangeListener().onFocusChange(capacity, false);
		assertEquals("252.05", text(oil, R.id.totalFeeView));
	}

	@Test
	public void aSaveWithAnExpiredSessionAsksToLogInAgainOnEveryKind() {
		loggedInAs("admin", 0);
		int before = fees().size();
		// Replacing the session id makes every save come back as timed out.
		prefs().edit().putString("SESSION_ID", "expired").commit();
		expired(FeeModuleRepairEdit.class, "FEE_REPAIR");
		expired(FeeModuleTrafficEdit.class, "FEE_TRAFFIC");
		expired(FeeModuleOilEdit.class, "FEE_ADD_OIL");
		expired(FeeModuleYearVrfEdit.class, "FEE_YEAR_VRF");
		// Insurance and driver checks need their required fields filled, since those screens
		// refuse empty ones before any request is made.
		expired(FeeModuleInsureEdit.class, "FEE_INSURE", R.id.insuurCmpView, "人保", R.id.insureCodeView, "P1", R.id.startDateView, TODAY,
				R.id.endDateView, TODAY);
		expired(FeeModuleOtherEdit.class, "FEE_OTHER");
		expired(FeeModuleDrvVrfEdit.class, "FEE_DRIVER_VRF", R.id.driverNameView, "李四");
		assertEquals(before, fees().size());
	}

	private Intent adding(Class<? extends Activity> screen, String feeType) {
		return new Intent(app, screen).putExtra("feeType", feeType).putExtra("action", "add").putExtra("vhcCode", "湘A10001");
	}

	private JSONObject fee(String id) {
		for (int i = 0; i < fees().size(); i++) {
			if (id.equals(fees().getJSONObject(i).getString("id"))) {
				return fees().getJSONObject(i).getJSONObject("entity");
			}
		}
		return null;
	}

	/** Taps save on a filled add screen: the relogin dialog opens and nothing says saved. */
	private void expired(Class<? extends Activity> screen, String feeType, Object... idsAndTexts) {
		Activity edit = start(screen, adding(screen, feeType));
		type(edit, idsAndTexts);
		ShadowToast.reset();
		edit.findViewById(R.id.submitBtn).performClick();
		// The wait ends as soon as either the dialog or a toast appears, so an unexpected toast is
		// caught by the next assertion.
		waitUntil(() -> relogin() || ShadowToast.getTextOfLatestToast() != null);
		// The screen's name is the failure message, showing which kind displayed a tip.
		assertNull(screen.getSimpleName(), ShadowToast.getTextOfLatestToast());
		assertTrue(relogin());
		// Dismissing makes relogin() false for this dialog, so the next kind must show its own.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	private static boolean relogin() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a missing message into the text null, so the comparison never
		// throws.
		return dialog != null && dialog.isShowing() && "会话超时，请重新登录！".equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	/** Date and amount of a drawn row. */
	private static String shown(View row) {
		// Joins the row's date and total with a space, as the assertions expect.
		return ((TextView) row.findViewById(R.id.feeDate)).getText() + " " + ((TextView) row.findViewById(R.id.feeTotal)).getText();
	}
}
