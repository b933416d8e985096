/*
 * Static helpers that turn loosely formatted text into values: a blank check, an MD5 hex digest of
 * the UTF-8 bytes, and lenient boolean, int, float and two-decimal price conversions. These return
 * false, 0 or "0.00" instead of throwing. The number parsers call isEmpty first, so
 * whitespace-only text counts as empty, and they trim before parsing.
 */
package com.renrelin.frame.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * @return str 为 null 或去掉首尾空白后为空串时返回 true（文字 "null" 不算空）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 字符串的 MD5，32 位小写十六进制；str 为 null 时按空串计算
	 */
	public static String getMD5(String str) {
		if (str == null)
			str = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Each byte gives two hex digits, high nibble first. Masking with 0x0f drops the
				// sign extension of negative bytes, so the byte 0xAB yields "ab".
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
				sb.append(Character.forDigit(b & 0x0f, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
			// rethrown unchecked rather than declared by callers.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Boolean 原样返回；其他值按文字判断，"true"（不区分大小写）或 "1" 为 true，null 为 false
	 */
	public static boolean toBoolean(Object value) {
		if (value == null)
			return false;
		if (value instanceof Boolean)
			return (Boolean) value;
		String str = value.toString().trim();
		return "true".equalsIgnoreCase(str) || "1".equals(str);
	}

	/**
	 * 转为 int，空串或不是数字时返回 0
	 */
	public static int toInt(String str) {
		if (isEmpty(str))
			return 0;
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 转为 float，空串或不是数字时返回 0
	 */
	public static float toFloat(String str) {
		if (isEmpty(str))
			return 0f;
		try {
			return Float.parseFloat(str.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * 价格文字：保留两位小数（四舍五入），如 "59" 得 "59.00"、"12.345" 得 "12.35"；
	 * 空串或不是数字时得 "0.00"
	 */
	public static String toPrice(String str) {
		BigDecimal price;
		try {
			price = isEmpty(str) ? BigDecimal.ZERO : new BigDecimal(str.trim());
		} catch (NumberFormatException e) {
			price = BigDecimal.ZERO;
		}
		// HALF_UP rounds a 5 in the third decimal away from zero. toPlainString avoids exponent
		// form, so "1E+3" prints as "1000.00".
		return price.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
