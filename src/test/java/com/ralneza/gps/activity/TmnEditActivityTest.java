/*
 * Walks the terminal editor through the team tree. From the root it opens a branch, then a fleet
 * with its terminals, and climbs back with the previous button. It then adds terminals to the
 * current team, searches by code and deletes a result. Adding is refused at the root and while
 * search results are shown, and the add dialog rejects a duplicate or a blank code with a tip.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TmnEditActivityTest extends AppTestCase {

	/** Enters a code in the add dialog of the options menu and waits for the reply's tip. */
	private void add(Activity activity, int codeViewId, String code, String tip) {
		// Old toasts are cleared so the wait cannot match a tip shown before this add.
		ShadowToast.reset();
		clickMenu(activity, R.id.menu_add);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(codeViewId)).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void terminalsAreBrowsedAddedToTheTeamSearchedAndDeleted() {
		loggedInAs("admin", 0);
		TmnEditActivity activity = start(TmnEditActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.teamList);
		assertEquals(Arrays.asList("监控中心"), rows(list));
		clickMenu(activity, R.id.menu_add);
		assertEquals("不允许在根目录下添加终端。", ShadowToast.getTextOfLatestToast());

		clickRow(list, 0);
		waitUntil(() -> rows(list).equals(Arrays.asList("长沙分公司", "株洲分公司")));
		clickRow(list, 0);
		// A branch lists its child teams first, then its own terminals, each with its delete
		// label.
		waitUntil(() -> rows(list).equals(Arrays.asList("长沙一车队", "长沙二车队", "T90001 删除")));
		clickRow(list, 0);
		waitUntil(() -> rows(list).equals(Arrays.asList("T10001 (湘A10001)", "T10002 (湘A10002)")));
		activity.findViewById(R.id.preTeamBtn).performClick();
		// Going back from the fleet reloads the branch's three rows.
		waitUntil(() -> rows(list).size() == 3);
		activity.findViewById(R.id.preTeamBtn).performClick(); // the parent of 长沙分公司 is not stored
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		add(activity, R.id.tmnCodeView, "T90002", "添加成功!");
		// The added terminal lands after the two fleets and T90001, as the fourth row.
		assertEquals("T90002 删除", rows(list).get(3));
		add(activity, R.id.tmnCodeView, "T10001", "终端号T10001已存在");
		add(activity, R.id.tmnCodeView, " ", "请录入终端号!");

		SearchView search = (SearchView) activity.findViewById(R.id.tmnSearch);
		search.setQuery("T9000", false);
		activity.findViewById(R.id.searchBtn).performClick();
		waitUntil(() -> rows(list).equals(Arrays.asList("T90001 删除", "T90002 删除")));
		// While search results are shown, the add menu gives the root tip.
		clickMenu(activity, R.id.menu_add);
		assertEquals("不允许在根目录下添加终端。", ShadowToast.getTextOfLatestToast());
		search.setQuery("", false);
		activity.findViewById(R.id.searchBtn).performClick();
		assertEquals("请输入查询信息！", ShadowToast.getTextOfLatestToast());

		// Row 1 of the results is T90002; its delete view opens a confirmation, which is accepted.
		list.getAdapter().getView(1, null, list).findViewById(R.id.delView).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows(list).equals(Arrays.asList("T90001 删除")));
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
	}
}
