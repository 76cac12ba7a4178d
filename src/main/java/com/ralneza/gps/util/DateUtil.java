/*
 * Formats and parses date-time strings with SimpleDateFormat patterns. It also converts between
 * the separated yyyy-MM-dd HH:mm:ss form and the 14-digit yyyyMMddHHmmss form. Each method creates
 * its own formatter, so no formatter state is shared between calls.
 */
package com.ralneza.gps.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * YMDHMS is the 14-digit form that parseToNum produces and numToFormat reads.
	 */
	public static final String YMDHMS = "yyyyMMddHHmmss";// 时间格式
	public static final String YMD = "yyyyMMdd";// 日期格式
	public static final String Y_M_D = "yyyy-MM-dd";// 日期格式
	public static final String YMD_H = "yyyy-MM-dd HH";// 日期时间格式,到小时
	public static final String YMD_HM = "yyyy-MM-dd HH:mm";// 日期时间格式,到分钟
	public static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";// 日期时间格式,秒

	/**
	 * 按指定格式获取当前日期时间
	 */
	public static String getSysFormat(String format)
			throws Exception {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern(format);
		return dateFormat.format(date);
	}

	/**
	 * 标准日期时间 yyyy-MM-dd HH:mm:ss 转为14位数字即YMDHMS
	 */
	public static String parseToNum(String str) {
		// The character class removes '-', '|', ' ' and ':'. Input in the YMD_HM form gives 12
		// digits, and the loop then appends "00" to reach 14.
		String num = str.replaceAll("[-| |:]", "");// 删除分隔符
		while (num.length() < 14) {// 长度不足，补零
			num = num + "0";
		}
		return num;
	}

	/**
	 * 数字日期时间格式到标准日期时间yyyy-MM-dd HH:mm:ss
	 */
	public static String numToFormat(String num) {
		String date = num;
		// Inserts from the highest index down, so each insert leaves the positions still to be
		// used unshifted. Input of any other length is returned unchanged.
		if (num.length() == 14) {
			date = new StringBuilder(num).insert(12, ":").insert(10, ":")
					.insert(8, " ").insert(6, "-").insert(4, "-").toString();
		}
		return date;
	}

	/**
	 * 计算时间的时间差(毫秒)
	 * 
	 * @param starttime
	 *            开始时间
	 * @param endtime
	 *            结束时间
	 * @param format
	 *            时间格式
	 * @throws Exception
	 */
	public static long getBetweenTime(String starttime, String endtime,
			String format) throws Exception {
		Date start = parse(format, starttime);
		Date end = parse(format, endtime);
		// Negative when endtime is earlier than starttime; a parse failure propagates as an
		// exception.
		return end.getTime() - start.getTime();

	}

	public static Date parse(String format, String day) throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat();// 创建一个格式化日期对象
		dateFormat.applyPattern(format);
		return dateFormat.parse(day);
	}

	public static String parse(Date date, String format) throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat();// 创建一个格式化日期对象
		dateFormat.applyPattern(format);
		return dateFormat.format(date);
	}

}
