/*
 * Checks that broadcasting a text message for vehicle 湘A20001 to SendSmsReceiver, logged in as
 * admin, posts notification 20. The notification should say the result was 失败 (failed) and open
 * CmdListActivity when tapped. The server's command log should record a SendSMS entry with result
 * 0 that carries the message text.
 */
package com.ralneza.gps.service.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.cmd.CmdListActivity;

import java.nio.charset.Charset;
import java.util.Base64;

import org.junit.Test;

public class SendSmsReceiverTest extends AppTestCase {

	@Test
	public void aTimedTextToAnOfflineTerminalIsSentAndReportedAsFailed() {
		loggedInAs("admin", 0);
		app.sendBroadcast(new Intent(app, SendSmsReceiver.class).putExtra("vhcCode", "湘A20001").putExtra("ALARM_SMS_CNT", "请回电"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> shadowOf(nm).getNotification(20) != null);
		Notification n = shadowOf(nm).getNotification(20);
		assertEquals("车辆:湘A20001 结果:失败", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(CmdListActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The test holds the lock on the server's data object while reading, so the read does not
		// interleave with other code that synchronizes on that same object.
		synchronized (server.data()) {
			JSONObject sent = server.data().getJSONArray("cmdLog").getJSONObject(0);
			assertEquals("湘A20001 SendSMS 0", sent.getString("vhcCode") + " " + sent.getString("cmd") + " " + sent.getString("result"));
			// The params value is read as two leading characters followed by MIME Base64.
			// substring(2) drops those two characters before decoding, and the bytes are then read
			// back as GBK.
			byte[] text = Base64.getMimeDecoder().decode(sent.getString("params").substring(2));
			assertEquals("请回电", new String(text, Charset.forName("GBK")));
		}
	}
}
