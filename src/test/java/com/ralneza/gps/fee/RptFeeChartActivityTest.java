/*
 * Checks the fee report for a logged-in car. Fee records are seeded into the fake server's data,
 * and the activity is started. Its list rows, and the pie series it keeps in the private mSeries
 * field, are then compared with the expected totals and shares for each fee kind. A second query,
 * starting after today, must empty both the list and the pie and show the no-fee toast.
 */
package com.ralneza.gps.fee;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;

import java.lang.reflect.Field;
import java.time.LocalDate;

import org.achartengine.model.CategorySeries;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RptFeeChartActivityTest extends AppTestCase {

	/**
	 * Appends one record to the server's fees array. The owner argument names the field, car code
	 * or driver name, that ties the record to its owner. feeDate is daysAgo before today. The id
	 * comes from the array's current size, so the first record is t0, the next t1.
	 */
	private void stored(String feeType, String owner, String ownerValue, int daysAgo, String total) {
		JSONObject entity = new JSONObject();
		entity.put(owner, ownerValue);
		entity.put("feeDate", LocalDate.now().minusDays(daysAgo).toString());
		entity.put("totalFee", total);
		JSONObject fee = new JSONObject();
		fee.put("id", "t" + server.data().getJSONArray("fees").size());
		fee.put("feeType", feeType);
		fee.put("entity", entity);
		server.data().getJSONArray("fees").add(fee);
	}

	@Test
	public void totalsPerKindAreTheSumsOfTheCarsRecordsInTheRange() throws Exception {
		stored("FEE_REPAIR", "vhcCode", "湘A10001", 0, "300.5");
		stored("FEE_REPAIR", "vhcCode", "湘A10001", 9, "199.5");
		stored("FEE_ADD_OIL", "vhcCode", "湘A10001", 1, "400");
		stored("FEE_OTHER", "vhcCode", "湘A10001", 2, "100");
		stored("FEE_TRAFFIC", "vhcCode", "湘A10001", 10, "1000"); // before the range
		stored("FEE_INSURE", "vhcCode", "湘A10002", 0, "5000"); // another car
		stored("FEE_DRIVER_VRF", "driverName", "张伟", 0, "120"); // a driver's, not the car's
		loggedInAs("湘A10001", 1);

		RptFeeChartActivity report = start(RptFeeChartActivity.class);
		ListView list = (ListView) report.findViewById(R.id.dataList);
		// Six rows are expected: the three kinds with fees for this car, then three kinds at zero.
		waitUntil(() -> list.getAdapter().getCount() == 6);
		ListAdapter rows = list.getAdapter();
		Field seriesField = RptFeeChartActivity.class.getDeclaredField("mSeries");
		seriesField.setAccessible(true);
		CategorySeries pie = (CategorySeries) seriesField.get(report);
		// Repair is 300.5 + 199.5 = 500.0 of a 1000.0 total, so it takes 50.0%. Oil at 400 takes
		// 40.0% and other at 100 takes 10.0%.
		String[][] expected = { { "维修费用", "500.0", "50.0%" }, { "加油费用", "400.0", "40.0%" }, { "其它费用", "100.0", "10.0%" } };
		for (int i = 0; i < 6; i++) {
			String[] row = (String[]) rows.getItem(i);
			// Rows past the third are kinds with no fee in the range. Their name is taken from the
			// row itself, and only the zero amount and zero share are checked.
			String[] want = i < 3 ? expected[i] : new String[] { row[1], "0.0", "0.0%" };
			assertEquals(want[0] + " " + want[1] + " " + want[2], row[1] + " " + row[2] + " " + row[3]);
			// The pie lists the kinds in the same order as the list, with the amount as a double.
			assertEquals(want[0] + " " + Double.parseDouble(want[1]), pie.getCategory(i) + " " + pie.getValue(i));
		}

		((TextView) report.findViewById(R.id.startTime)).setText(LocalDate.now().plusDays(1).toString());
		// Cleared so that the wait below can only be met by this query's toast.
		ShadowToast.reset();
		report.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> "该时间段无费用！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
		// The pie object read earlier is emptied in place, not replaced, by the empty query.
		assertEquals(0, pie.getItemCount());
	}
}
