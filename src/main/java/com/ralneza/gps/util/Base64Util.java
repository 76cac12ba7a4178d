package com.ralneza.gps.util;

import android.util.Base64;

/**
 * Base64编码，结果不换行
 */
public class Base64Util {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
