/*
 * Checks the renewal screen for a car login: one month costs 20.00元, choosing twelve months shows
 * 240.00元, and paying ends in a refusal tip.
 */
package com.ralneza.gps.activity.pay;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayActivityTest extends AppTestCase {

	@Test
	public void choosingMonthsShowsTheTotalAndPayingIsRefused() {
		loggedInAs("湘A10001", 1);
		PayActivity pay = start(PayActivity.class);
		TextView total = (TextView) pay.findViewById(R.id.payTotalView);
		assertEquals("20.00元", total.getText().toString());
		Spinner months = (Spinner) pay.findViewById(R.id.payFeeMonthView);
		// Index 11 is the twelfth entry, 12个月, and 12 × 20.00 gives the 240.00 total.
		months.setSelection(11);
		settle();
		assertEquals("12个月", months.getSelectedItem().toString());
		assertEquals("240.00元", total.getText().toString());

		pay.findViewById(R.id.payBtn).performClick();
		assertEquals("续费未成功，请稍后再试！", ShadowToast.getTextOfLatestToast());
	}
}
