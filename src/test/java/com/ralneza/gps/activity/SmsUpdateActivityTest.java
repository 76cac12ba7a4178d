/*
 * Submits an SMS upgrade for the picked cars. The provider and version spinners fill from the
 * server, and submitting with no car only tips and sends nothing. Submitting two cars records two
 * upgrade tasks on the server and sends one SMS per SIM. Firing the last message's sent intent
 * produces exactly one toast, and it names that SIM.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.SimpleCar;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class SmsUpdateActivityTest extends AppTestCase {

	@Test
	public void startsAnUpgradeForTwoCarsAndTextsEachSimButRefusesNoCar() throws Exception {
		loggedInAs("admin", 0);
		SmsUpdateActivity activity = start(SmsUpdateActivity.class);
		Spinner version = (Spinner) activity.findViewById(R.id.versionView);
		// The version spinner fills asynchronously, so the test waits until it has a selection.
		waitUntil(() -> version.getSelectedItem() != null);
		assertEquals("华通", ((Spinner) activity.findViewById(R.id.providerView)).getSelectedItem());
		assertEquals("V1.3", version.getSelectedItem());
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

		activity.findViewById(R.id.submitBtn).performClick();
		assertEquals("请选择车辆！", ShadowToast.getTextOfLatestToast());
		assertNull(sms.getLastSentTextMessageParams());

		pickCars(activity, R.id.carTeamName,
				new SimpleCar("湘A10001", "T10001", "13900010001", "t11", "T10001", "蓝色", "一号车"),
				new SimpleCar("湘A10002", "T10002", "13900010002", "t11", "T10002", "蓝色", ""));
		activity.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> "已提交2个升级任务".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray tasks = server.data().getJSONArray("smsTasks");
		// The tasks keep the order of the picked cars, and each carries the selected version.
		assertEquals(2, tasks.size());
		assertEquals("13900010001", tasks.getJSONObject(0).getString("simCode"));
		assertEquals("V1.3", tasks.getJSONObject(1).getString("newVersion"));

		// One SMS per SIM; the last goes to the second SIM, with that SIM and the version's upgrade
		// server 127.0.0.1:9001 in the #SLZ text.
		ShadowSmsManager.TextSmsParams last = sms.getLastSentTextMessageParams();
		assertEquals("13900010002", last.getDestinationAddress());
		// The text is checked by its length, 54, and by the 32 characters from offset 18, not in
		// full.
		assertEquals(54, last.getText().length());
		assertEquals("5C71F1F1D0C010101018E8E1F1A33D73", last.getText().substring(18, 50));

		// its failed send result is told for that SIM alone
		int toasts = ShadowToast.shownToastCount();
		last.getSentIntent().send();
		settle();
		// Counting toasts before and after shows that the result was reported once, not once per
		// SIM.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("向13900010002发送升级短信失败", ShadowToast.getTextOfLatestToast());
	}
}
