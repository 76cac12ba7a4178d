package com.ralneza.gps.util;

/**
 * 编码工具：字节与十六进制字符串、BCD码之间的转换
 */
public class EncodeUtil {

	private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

	/**
	 * 字节数组转为连续的大写十六进制字符串，每个字节两位，如 {0x1f, 0x0a} -> "1F0A"
	 */
	public static String getHexStr(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX_CHARS[(b >> 4) & 0x0f]);
			sb.append(HEX_CHARS[b & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串转为字节数组，从头起每两位一个字节，共取 byteLen 个字节，如 ("1F0A", 2) -> {0x1f, 0x0a}
	 */
	public static byte[] HexString2Bytes(String hex, int byteLen) {
		byte[] ret = new byte[byteLen];
		for (int i = 0; i < byteLen; i++) {
			ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}

	/**
	 * 交换一个字节的高低四位，如 0x1f -> 0xf1
	 */
	public static byte swap(byte b) {
		return (byte) (((b & 0x0f) << 4) | ((b >> 4) & 0x0f));
	}

	/**
	 * BCD编码：每个字符为一个四位的BCD码(数字0-9，F为填充)，结果为对应的十六进制字符串，
	 * 每两位组成一个字节，如 "3108f0" -> "3108F0"；不是十六进制数字的字符抛出 NumberFormatException
	 */
	public static String toBCDEncode(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			int digit = Character.digit(str.charAt(i), 16);
			if (digit < 0) {
				throw new NumberFormatException("BCD编码含非法字符: " + str);
			}
			sb.append(HEX_CHARS[digit]);
		}
		return sb.toString();
	}

	/**
	 * 整数转为指定位数的大写十六进制字符串，不足前面补0，超出时保留低位，如 (80, 4) -> "0050"
	 */
	public static String int2HexStr(int value, int width) {
		return StringUtil.formatLength(Integer.toHexString(value).toUpperCase(), width);
	}

	/**
	 * 字节的无符号值(0-255)
	 */
	public static int getUnsignValue(byte b) {
		return b & 0xff;
	}
}
