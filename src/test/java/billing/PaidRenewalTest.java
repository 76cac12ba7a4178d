package billing;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.activity.pay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The renewal screen with a billing answer of paid, which only a test in this package can give. */
public class PaidRenewalTest extends AppTestCase {

	@After
	public void unpaid() {
		BillingService.paid = false;
	}

	@Test
	public void aConfirmedPaymentIsReportedWithTheChosenMonthsAndAmount() {
		BillingService.paid = true;
		loggedInAs("湘A10001", 1);
		PayActivity pay = start(PayActivity.class);
		((Spinner) pay.findViewById(R.id.payFeeMonthView)).setSelection(2);
		settle();
		pay.findViewById(R.id.payBtn).performClick();
		assertEquals("续费成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("湘A10001", BillingService.lastAccount);
		assertEquals(3, BillingService.lastMonths);
		assertEquals(60.0, BillingService.lastAmount, 0.001);
	}
}
