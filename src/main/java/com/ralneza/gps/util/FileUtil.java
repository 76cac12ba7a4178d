/*
 * Writes a timestamped message to the Android log and appends it to a text file. Any failure is
 * only logged and never reaches the caller.
 */
package com.ralneza.gps.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * 日志工具
 */
public class FileUtil {

	private static String logFileName = "/sdcard/log.txt";

	/**
	 * 在消息前加上当前时间，输出到日志并追加到日志文件
	 */
	public static void logMsg(String msg) {
		try {
			String sysFormat = DateUtil.getSysFormat(DateUtil.YMD_HMS);
			msg = sysFormat + "  " + msg;
			Log.e(" 日志", msg);
			// Opens in append mode on every call, with the newline written before the message, so
			// each entry takes a line of its own.
			BufferedWriter br = new BufferedWriter(new FileWriter(logFileName, true));
			br.newLine();
			br.write(msg);
			br.flush();
			br.close();
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
