/*
 * Drives the two pickers as admin. The car test walks VhcSelectorNew's team tree level by level
 * and searches the loaded cars. It then applies the POI, area and phone-distance filters through
 * their popup windows, and finally picks a car and expects it back as the carId result. A second
 * test starts the car picker under an unknown fatherId and checks that going back after the load
 * failure opens the root. The team test stores four teams through SimpleTeamDao and walks
 * TeamSelector's tree, search, empty submit and teamId result.
 */
package com.ralneza.gps.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.location.GpsDecorator;
import com.ralneza.gps.util.Cache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VhcSelectorNewTest extends AppTestCase {

	/** Opens one of the picker's filter popups and gives its content. */
	private View popup(Activity picker, int buttonId, String field) throws Exception {
		picker.findViewById(buttonId).performClick();
		settle();
		// getDeclaredField looks only at the picker's own class, so the popup field must be
		// declared on the activity class itself. The reflective read lets the test reach the
		// private PopupWindow.
		Field f = picker.getClass().getDeclaredField(field);
		f.setAccessible(true);
		PopupWindow window = (PopupWindow) f.get(picker);
		// Fails early if the button click did not show the popup, before any row inside it is
		// touched.
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	/** The names in the rows, without the distance a filter adds. */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (String row : rows(list)) {
			// Keeps the text before the first space, so "湘A10001 距离:412米" gives "湘A10001". A name
			// that itself contained a space would be cut short.
			out.add(row.split(" ")[0]);
		}
		return out;
	}

	@Test
	public void carPickerWalksTheTreeSearchesFiltersAndReturnsTheCar() throws Exception {
		loggedInAs("admin", 0);
		VhcSelectorNew picker = start(VhcSelectorNew.class);
		ListView list = (ListView) picker.findViewById(R.id.teamList);
		TextView team = (TextView) picker.findViewById(R.id.currTeam);
		// The root level lists the two branch companies, and currTeam names the root 监控中心.
		waitUntil(() -> rows(list).equals(Arrays.asList("长沙分公司", "株洲分公司")));
		assertEquals("监控中心", team.getText().toString());
		picker.findViewById(R.id.rootBtn).performClick();
		// At the root, rootBtn only shows a toast and leaves the list as it is.
		assertEquals("已经在监控中心下！", ShadowToast.getTextOfLatestToast());

		clickRow(list, 0);
		waitUntil(() -> rows(list).equals(Arrays.asList("长沙一车队", "长沙二车队")));
		clickRow(list, 0);
		waitUntil(() -> rows(list).equals(Arrays.asList("湘A10001", "湘A10002")));
		assertEquals("长沙一车队", team.getText().toString());
		// preTeamBtn goes up one level to 长沙分公司's fleets. Row 1 then opens 长沙二车队, which holds
		// three cars.
		picker.findViewById(R.id.preTeamBtn).performClick();
		waitUntil(() -> rows(list).equals(Arrays.asList("长沙一车队", "长沙二车队")));
		clickRow(list, 1);
		waitUntil(() -> rows(list).equals(Arrays.asList("湘A20001", "湘A10003", "湘A20002")));

		// search by code among the cars seen so far
		((SearchView) picker.findViewById(R.id.teamSearch)).setQuery("A2000", false);
		// The filter is expected right after setQuery with submit false, with no waiting. "A2000"
		// keeps 湘A20001 and 湘A20002 and drops 湘A10003.
		assertEquals(Arrays.asList("湘A20001", "湘A20002"), rows(list));

		// cars near a stored POI (中石化五一路加油站, 2000 m), nearest first with the distance
		View poi = popup(picker, R.id.poiSelector, "poiWindow");
		ListView ctg = (ListView) poi.findViewById(R.id.poiCategory);
		// The two POI categories load later, so the test waits for them before clicking the first.
		waitUntil(() -> ctg.getAdapter().getCount() == 2);
		clickRow(ctg, 0);
		ListView pois = (ListView) poi.findViewById(R.id.poiList);
		assertEquals(Arrays.asList("中石化五一路加油站", "中石油芙蓉路加油站"), rows(pois));
		clickRow(pois, 0);
		waitUntil(() -> names(list).equals(Arrays.asList("湘A10001", "湘A10002")));
		// The first row must show a distance from 400 to 499 metres. The row text is passed as the
		// failure message, so a mismatch shows the actual value.
		assertTrue(rows(list).get(0), rows(list).get(0).matches("湘A10001 距离:4\\d\\d米"));

		// cars inside an area (长沙市区, a rectangle)
		View area = popup(picker, R.id.areaSelector, "areaWindow");
		// The rectangle count label is read only after Cache.enclosureMap has been filled.
		waitUntil(() -> Cache.enclosureMap != null);
		assertEquals("矩形 (1)", ((TextView) area.findViewById(R.id.retangleCtg)).getText().toString());
		area.findViewById(R.id.retangleCtg).performClick();
		clickRow((ListView) area.findViewById(R.id.areaList), 0);
		// The expected order matters here: the area filter lists the four cars in this order, not
		// the tree order.
		waitUntil(() -> names(list).equals(Arrays.asList("湘A10002", "湘A10001", "湘A10003", "湘A20001")));

		// near the phone: none within 100 m says so
		GpsDecorator phone = new GpsDecorator();
		phone.setLon(116.404);
		phone.setLat(39.915);
		Cache.setPhoneGps(picker, phone);
		clickRow((ListView) popup(picker, R.id.mySelector, "myWindow").findViewById(R.id.myDistanceList), 0);
		waitUntil(() -> "没有查询到匹配的车辆！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rows(list).isEmpty());

		// a car is picked from the tree and returned
		picker.findViewById(R.id.rootBtn).performClick();
		waitUntil(() -> rows(list).contains("株洲分公司"));
		clickRow(list, 1);
		waitUntil(() -> rows(list).equals(Arrays.asList("湘B30001")));
		clickRow(list, 0);
		// Clicking a car row ends the picker with RESULT_OK and the car code as carId.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("湘B30001", shadowOf(picker).getResultIntent().getStringExtra("carId"));
	}

	@Test
	public void backBeforeAnyLevelLoadedOpensTheRoot() {
		loggedInAs("admin", 0);
		// fatherId "gone" names a team with no data, so the first load fails with a toast.
		VhcSelectorNew picker = start(VhcSelectorNew.class, new Intent(app, VhcSelectorNew.class).putExtra("fatherId", "gone"));
		waitUntil(() -> "加载车队，车辆失败".equals(ShadowToast.getTextOfLatestToast()));
		// Pressing back while no level has loaded yet should fall back to the root list, not stay
		// empty.
		picker.findViewById(R.id.preTeamBtn).performClick();
		ListView list = (ListView) picker.findViewById(R.id.teamList);
		waitUntil(() -> rows(list).equals(Arrays.asList("长沙分公司", "株洲分公司")));
	}

	@Test
	public void teamPickerWalksTheStoredTreeSearchesAndReturnsTheTeam() {
		loggedInAs("admin", 0);
		new SimpleTeamDao(app).addAll(Arrays.asList(new SimpleTeam("t1", "长沙分公司", "root"), new SimpleTeam("t2", "株洲分公司", "root"),
				new SimpleTeam("t11", "长沙一车队", "t1"), new SimpleTeam("t12", "长沙二车队", "t1")));
		TeamSelector picker = start(TeamSelector.class);
		ListView list = (ListView) picker.findViewById(R.id.teamList);
		// TeamSelector reads the stored teams, so its root row is there at once without waiting.
		assertEquals(Arrays.asList("监控中心"), rows(list));
		// Submitting before any team is chosen only shows a toast.
		clickMenu(picker, R.id.submitMenuItem);
		assertEquals("请选择车队!", ShadowToast.getTextOfLatestToast());

		clickRow(list, 0);
		assertEquals(Arrays.asList("长沙分公司", "株洲分公司"), rows(list));
		clickRow(list, 0);
		assertEquals(Arrays.asList("长沙一车队", "长沙二车队"), rows(list));
		((SearchView) picker.findViewById(R.id.teamSearch)).setQuery("二车队", false);
		assertEquals(Arrays.asList("长沙二车队"), rows(list));
		// 长沙二车队 has no stored children, and the click makes it the current team shown in currTeam.
		clickRow(list, 0);
		assertEquals("长沙二车队", ((TextView) picker.findViewById(R.id.currTeam)).getText().toString());
		clickMenu(picker, R.id.submitMenuItem);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result carries the team's id t12, not its name.
		assertEquals("t12", shadowOf(picker).getResultIntent().getStringExtra("teamId"));
	}
}
