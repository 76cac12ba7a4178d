package com.ralneza.gps.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShortMessageTest {

	/**
	 * SIM 13900010001, upgrade server 127.0.0.1:9001, not forced. Bytes 7-22 of the 25 (SIM digits
	 * swapped in pairs and padded with F, IP, port, flag) do not depend on the clock: each is
	 * swap(b[i] + b[i-1]) - 115 ^ 0x6c, in hex after "#SLZ".
	 */
	@Test
	public void encodesAKnownMessage() throws Exception {
		String sms = new ShortMessage("13900010001", "127.0.0.1", "9001", "0").getEncryptAsciiStr();
		assertTrue(sms.startsWith("#SLZ"));
		assertEquals(54, sms.length());
		assertEquals("5C71F1F1C0F010101018E8E1F1A33D73", sms.substring(4 + 14, 4 + 46));
		assertTrue(sms.substring(4).matches("[0-9A-F]{50}"));
	}
}
