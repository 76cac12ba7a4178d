/*
 * Static string helpers. Some build SQL text, such as quoted IN lists split into OR groups of 500,
 * and pull delimited codes back out of SQL text. Others split and pad strings, swap character
 * pairs and read a CLOB into a String.
 */
package com.ralneza.gps.util;

import java.io.BufferedReader;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {
	
	public static String getUUID(){
		return UUID.randomUUID().toString().replaceAll("-", "");
	}
	
	
	/**
	 * 拼接SQL IN，每500个值切割为 XXX in(xxx,xxx) OR XXX in(xxx,xxx)
	 * 
	 */
	public static String getSqlInStr(String columnName, List<String> sqlList)
			throws Exception {
		StringBuilder sql = new StringBuilder();

		int count = 0;
		for (String str : sqlList) {
			// Every 500th value starts a new group: the trailing comma is removed and the group
			// closed before " or col in(". For 501 values this gives "col in(...500...) or col
			// in('v501')". An empty list returns "".
			if (count % 500 == 0) {
				if (sql.length() == 0) {
					sql.append(columnName).append(" in(");
				} else {
					sql = sql.deleteCharAt(sql.lastIndexOf(","));
					sql.append(")");
					sql.append(" or ").append(columnName).append(" in(");
				}
			}
			// 转义单引号
			String value = str == null ? null : str.replace("'", "''");
			if (count < sqlList.size() - 1) {
				sql.append("'").append(value).append("',");
			} else {
				sql.append("'").append(value).append("')");
			}
			count++;
		}

		return sql.toString();
	}

	/**
	 * 查找出字符串指定位置字符
	 */
	public static List<String> getVehicleCodes(String sqlStr, String prefixStr,
			String endStr) throws Exception {

		List<String> retList = new ArrayList<String>();

		StringBuilder sqlStrBuffer = new StringBuilder(sqlStr);

		int startIndex = sqlStrBuffer.indexOf(prefixStr);
		while (startIndex >= 0) {
			// Deletes only through the first character of the match. For "a in('X1','X2')" with
			// prefix and end "'", the text becomes "X1','X2')", then "X1" is taken. The loop
			// repeats to give [X1, X2].
			sqlStrBuffer = sqlStrBuffer.delete(0, startIndex + 1);
			int endIndex = sqlStrBuffer.indexOf(endStr);
			String vehicleCode = sqlStrBuffer.substring(0, endIndex);
			retList.add(vehicleCode);
			sqlStrBuffer = sqlStrBuffer.delete(0, endIndex + 1);
			startIndex = sqlStrBuffer.indexOf(prefixStr);
		}

		return retList;
	}

	/**
	 * 分割字符串
	 * 
	 * @param Str
	 * @param splitChar
	 * @return
	 */
	public static String[] splitStr(String Str, String splitChar) {

		// Each character of splitChar is a separate delimiter, and empty tokens are skipped.
		// "||0|1|2|||" therefore gives [0, 1, 2], while String.split gives five entries with two
		// leading empties.
		StringTokenizer st = new StringTokenizer(Str, splitChar);
		String[] retStr = new String[st.countTokens()];
		int count = 0;
		while (st.hasMoreTokens()) {
			retStr[count] = st.nextToken();
			count++;
		}
		return retStr;
	}

	/**
	 * 测试分割
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		long time = System.currentTimeMillis();
		for (int i = 0; i < 10000000; i++) {
			StringUtil.splitStr("0|1|2|||", "|");
		}
		System.out.println(System.currentTimeMillis() - time);
		String[] aa = StringUtil.splitStr("||0|1|2|||", "|");
		System.out.println(aa.length);
		System.out.println(Arrays.toString(aa));
		System.out.println("||0|1|2|||".split("\\|").length);
		System.out.println(Arrays.toString("||0|1|2|||".split("\\|")));
	}

	/**
	 * 
	 * 将i转换为指定长度的string, 不够length前面用0补全
	 * 
	 * @throws Exception
	 * 
	 */
	public static String formatInt2Str(int i, int length) throws Exception {
		return formatLong2Str(i, length);
	}

	public static String formatLong2Str(long i, int length) throws Exception {
		String v = String.valueOf(i);
		int len = v.length();
		// Zeros are added on the left up to length: (7, 3) gives "007". A longer value is returned
		// unchanged.
		if (len != length) {
			StringBuffer sb = new StringBuffer(v);
			for (; len < length; len++) {
				sb.insert(0, "0");
			}
			v = sb.toString();
		}
		return v;
	}

	/**
	 * 
	 * 是否为非空字符串：null、""、"  "\r\n为false
	 * 
	 * @throws Exception
	 * 
	 */
	public static boolean isNotNullOrWhitespace(String str) throws Exception {
		return StringUtils.isNotBlank(str);
	}

	/**
	 * 
	 * 转换字符串奇偶位
	 * 
	 */
	public static String switchOddEvenStr(String str) {
		StringBuilder sb = new StringBuilder();
		// Swaps each adjacent pair by inserting every odd-index char before its even neighbour.
		// "1234" becomes "2143", and in "123" the last char stays, giving "213".
		for (int i = 0; i < str.length(); i++) {
			if (0 == i % 2) {
				sb.append(str.charAt(i));
			} else {
				sb.insert(i - 1, str.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * 
	 * 将v转换为指定长度的string, 不够length前面用0补全
	 * 
	 */
	public static String formatLength(String v, int length) {
		int len = v.length();
		if (len != length) {
			if (len < length) {
				StringBuffer sb = new StringBuffer(v);
				for (; len < length; len++) {
					sb.insert(0, "0");
				}
				v = sb.toString();
			} else {
				// A value longer than length keeps its rightmost characters: ("12345", 3) gives
				// "345".
				v = v.substring(len - length);
			}
		}
		return v;
	}

	/**
	 * 
	 * 将v转换为指定长度的string, 不够length后面用tail补全
	 * 
	 */
	public static String formatLengthTail(String v, int length, char tail) {
		int len = v.length();
		if (len != length) {
			if (len < length) {
				StringBuffer sb = new StringBuffer(v);
				for (; len < length; len++) {
					sb.append(tail);
				}
				v = sb.toString();
			} else {
				// Padding goes on the right, but truncation still keeps the rightmost characters:
				// ("abcde", 3, ' ') gives "cde".
				v = v.substring(len - length);
			}
		}
		return v;
	}

	/**
	 * The buffer is sized from clob.length(), in characters, and filled from the character stream
	 * one read after another.
	 */
	public static String clobToStr(Clob clob) throws Exception {
		BufferedReader bi = new BufferedReader(
				clob.getCharacterStream());
		int len = (int) clob.length();
		char[] by = new char[len];
		int i;
		int off = 0;
		while (off < len) {
			i = bi.read(by, off, len - off);
			// At end of stream the loop stops early, and only the off characters actually read go
			// into the String.
			if (-1 == i) {
				break;
			}
			off += i;
		}
		String clobValue = new String(by, 0, off);
		bi.close();
		return clobValue;
	}

}
