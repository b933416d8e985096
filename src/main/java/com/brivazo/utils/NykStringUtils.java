/*
 * Static helpers for an Android app that reshape date strings by splitting on "-" or cutting at
 * fixed character positions, format millisecond times, money and distance values and file sizes
 * for display, filter characters with regular expressions, and colour part of a text. The only
 * shared state is two per-thread date formatters: toDate parses with the date-and-time one, and
 * isToday reduces dates to days with the date-only one. Several string helpers expect a fixed
 * layout such as "yyyy-MM-dd HH:mm:ss" and cut by index rather than parse, so other layouts can
 * throw or give partial text.
 */
package com.brivazo.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class NykStringUtils {
	public static final String UTF_8 = "utf-8";

	public static String getMethodNameByUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}

		return null;
	}

	/**
	 * Null, blank text and the literal word "null" in any case all count as empty after trimming,
	 * so "  NULL " returns true.
	 */
	public static boolean isEmpty(final String str) {
		return (null == str || "".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim()));
	}

	/*
	 * 2015-02 2015-02-14
	 */
	public static String formatDate(String date) {
		String newDate = "";
		if (date != null) {
			// Keeps the first two dash-separated parts, so "2015-02-14" gives "2015-02"; text with
			// no dash gives "" and null is returned as null.
			if (date.split("-").length > 1)
				newDate = date.split("-")[0] + "-" + date.split("-")[1];
		} else {
			newDate = date;
		}

		return newDate;
	}

	public static String DayMonDate(String date) {
		String newDate = "";
		if (date != null) {
			// Indices 5 to 10 of "2015-02-14 10:30" give "02-14 ", with the trailing space; text
			// shorter than 11 characters gives "".
			if (date.length() >= 11) {
				newDate = date.substring(5, 11);
			}
		} else {
			newDate = date;
		}

		return newDate;
	}

	public static String formatDate2(final String date) {
		String newDate = "";
		if (date != null) {
			// Needs at least two dashes, or indexing the split array throws
			// ArrayIndexOutOfBoundsException; anything after the day, such as a time, stays
			// attached to the third part.
			newDate = date.split("-")[0] + "-" + date.split("-")[1] + "-" + date.split("-")[2];
		}
		return newDate;
	}

	public static String formatDate3(final String date) {
		String newDate = "";
		if (date != null) {
			// Follows the same three-part rule as formatDate2: "2015-02-14" becomes "2015年02月14日".
			newDate = date.split("-")[0] + "年" + date.split("-")[1] + "月" + date.split("-")[2] + "日";
		}
		return newDate;
	}

	public static String ch2enDate(final String date) {
		// Takes four characters as the year and everything from index 5 up to the last character
		// as the month, so "2015年02月" gives "2015-02"; null or text under six characters throws.
		String year = date.substring(0, 4);
		String month = date.substring(5, date.length() - 1);
		return year + "-" + month;
	}

	// 2015-02 2015年02月
	public static String formatDate4(String date) {
		String newDate = "";
		if (date != null) {
			// Needs at least one dash or the index [1] throws; "2015-02" becomes "2015年02月".
			newDate = date.split("-")[0] + "年" + date.split("-")[1] + "月";
		}

		return newDate;
	}

	// 2015年
	public static String formatDate_Year(String date) {
		String newDate = "";
		// Text without a dash, and null, are returned unchanged.
		if (date != null && date.contains("-")) {
			newDate = date.split("-")[0] + "年";
		} else {
			newDate = date;
		}

		return newDate;
	}

	public static String formatHo(String date) {
		String newDate = "";
		if (date != null) {
			// Cuts from index 11 up to the last three characters, so "2015-02-14 10:30:00" gives
			// "10:30"; text shorter than 14 characters throws.
			newDate = date.substring(11, date.length() - 3);
		} else
			newDate = "00:00";
		return newDate;
	}

	public static String formatLong(Long time) {
		// Builds a new formatter on each call with the default time zone and locale; the year is
		// not shown.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		String dateString = formatter.format(time);
		return dateString;
	}

	public static double mi2gl(long miles) {
		// Divides by 10,000 in total, then rounds to two decimals by formatting and parsing back:
		// 12345 gives 1.2345, formatted "1.23", returned as 1.23. If parsing fails, the exception
		// is swallowed and the unrounded quotient is returned.
		double dis = miles / 100.0 / 10.0 / 10.0;
		try {
			DecimalFormat dec = new DecimalFormat("##0.00");
			dis = Double.parseDouble(dec.format(dis));
		} catch (Exception e) {

		}
		return dis;
	}

	public static String yuan2wy(long yuan) {
		String s = "0.00";
		// Uses the same 10,000 divisor as mi2gl but returns the formatted text: 123456 gives
		// 12.3456, shown as "12.35". DecimalFormat rounds half-even and writes the default
		// locale's decimal separator.
		double dis = yuan / 100.0 / 10.0 / 10.0;
		try {
			DecimalFormat dec = new DecimalFormat("##0.00");
			s = dec.format(dis);
			dis = Double.parseDouble(s);
		} catch (Exception e) {

		}
		return s;
	}

	public static String yuan(double yuan) {
		String s = "0.00";
		double dis = yuan;
		try {
			// "##0.00" always prints at least one integer digit and exactly two decimals, so 0.5
			// gives "0.50" and 2 gives "2.00".
			DecimalFormat dec = new DecimalFormat("##0.00");
			s = dec.format(dis);
			dis = Double.parseDouble(s);
		} catch (Exception e) {

		}
		return s;
	}

	public static String yuanStr(double yuan) {
		String s = "0.00";
		try {
			// Cuts the text of the double rather than rounding: 3.149 gives "3.14". Text with one
			// fraction digit is kept as it is, so 5.0 gives "5.0"; ".00" is added only when the
			// text has no point.
			s = String.valueOf(yuan);
			if (!s.contains(".")) {
				s += ".00";
			} else {
				String[] arr = s.split("\\.");
				if (arr.length > 1 && arr[1].length() > 2) {
					String end = arr[1].substring(0, 2);
					s = arr[0] + "." + end;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static boolean isEquals(final String... agrs) {
		String last = null;
		for (String s : agrs) {
			// A value fails if isEmpty says it is empty or if it differs, ignoring case, from the
			// value before it. Checking each pair of neighbours is enough for all values to match.
			// With no arguments the method returns true, and ("a", "A") also returns true.
			if (isEmpty(s) || (!(last == null || s.equalsIgnoreCase(last)))) {
				return false;
			}
			last = s;
		}

		return true;
	}

	public static CharSequence getHighLightText(final String content, final int color, final int start, final int end) {
		CharSequence sequence;
		if (TextUtils.isEmpty(content)) {
			sequence = "";
		} else {
			// Clamps start to 0 and end to the content length; setSpan still throws if the clamped
			// start is past the clamped end.
			int startIndex = start < 0 ? 0 : start;
			int endIndex = end > content.length() ? content.length() : end;
			SpannableString spannable = new SpannableString(content);
			sequence = spannable;
			CharacterStyle span = new ForegroundColorSpan(color);
			spannable.setSpan(span, startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sequence;
	}

	/**
	 * 转换文件大小
	 * 
	 * @param len
	 * @return
	 */
	public static String formatFileSize(long len) {
		// Passes keepZero as false, so MB values are printed by String.valueOf.
		return formatFileSize(len, false);
	}

	/**
	 * 转换文件大小, keepZero为true时MB值保留小数末尾的0
	 * 
	 * @param len
	 * @return
	 */
	public static String formatFileSize(long len, boolean keepZero) {

		String size = null;
		DecimalFormat formatKeepTwoZero = new DecimalFormat("#.00");
		DecimalFormat formatKeepOneZero = new DecimalFormat("#.0");
		// Each band truncates with integer division before dividing by a float. For example, 1536
		// bytes gives 1536*100/1024 = 150, then 150/100f = 1.5, printed as "1.5KB". Values under
		// 1024, negatives included, are printed as plain bytes.
		if (len < 1024)
			size = String.valueOf(len + "B");
		else if (len < 10 * 1024) {
			// [1, 10)KB保留2位小数
			size = String.valueOf((len * 100 / 1024) / (float) 100) + "KB";
		} else if (len < 100 * 1024) {
			// [10,100)KB保留1位小数
			size = String.valueOf((len * 10 / 1024) / (float) 10) + "KB";
		} else if (len < 1024 * 1024) {
			// [100KB,1MB)KB,去掉小数点后的内容
			size = String.valueOf(len / 1024) + "KB";
		} else if (len < 10 * 1024 * 1024) {
			// [1,10)MB保留2位小数
			if (keepZero) {
				// Only the two MB bands look at keepZero. Here 1572864 bytes gives 150/100f = 1.5,
				// printed "1.50MB" through the "#.00" formatter, or "1.5MB" without keepZero.
				size = formatKeepTwoZero.format(((len * 100 / 1024) / 1024 / (float) 100)) + "MB";
			} else {
				size = String.valueOf(((len * 100 / 1024) / 1024 / (float) 100)) + "MB";
			}
		} else if (len < 100 * 1024 * 1024) {
			// [10, 100)MB保留1位小数
			if (keepZero) {
				size = formatKeepOneZero.format(((len * 10 / 1024) / 1024 / (float) 10)) + "MB";
			} else {
				size = String.valueOf(((len * 10 / 1024) / 1024 / (float) 10)) + "MB";
			}

		} else if (len < 1024 * 1024 * 1024) {
			// [100MB,1G)MB去掉小数点后的内容
			size = String.valueOf(len / ((1024) * (1024))) + "MB";
		} else {
			// 1G及以上保留2位小数
			size = String.valueOf(((len * 100 / 1024) / 1024 / 1024 / (float) 100)) + "GB";
		}

		return size;

	}

	/**
	 * 判断给定字符串时间是否为今日
	 * 
	 * @param sdate
	 * @return boolean
	 */
	public static boolean isToday(String sdate) {
		boolean b = false;
		// Only text in the full "yyyy-MM-dd HH:mm:ss" layout parses, so a bare "2015-02-14" fails
		// and the method returns false. Both dates are reduced to yyyy-MM-dd in the default zone
		// and compared as strings.
		Date time = toDate(sdate);
		Date today = new Date();
		if (time != null) {
			String nowDate = dateFormater2.get().format(today);
			String timeDate = dateFormater2.get().format(time);
			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * SimpleDateFormat holds mutable parsing state, so each thread gets its own instance instead
	 * of all threads sharing one.
	 */
	private final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	private final static ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	/**
	 * 将字符串转为日期, 解析失败返回null
	 * 
	 * @param sdate
	 * @return
	 */
	public static Date toDate(String sdate) {
		Date date = null;
		try {
			// Only ParseException is caught: text that cannot be parsed returns null, while null
			// input makes parse throw NullPointerException. Any text after a valid date-time
			// prefix is ignored.
			date = dateFormater.get().parse(sdate);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * 去空格中文字母数字
	 * 
	 * @param chinese
	 * @return
	 */
	public static String getChinese(String chinese) {
		String s = "";
		if (TextUtils.isEmpty(chinese)) {
			s = "";
		} else {
			// Removes everything except CJK ideographs U+4E00 to U+9FA5, underscores, ASCII
			// letters and digits, so "Hi, 你好 1!" gives "Hi你好1".
			String regEx = "[^\u4e00-\u9fa5_a-zA-Z0-9]";
			Pattern.compile(regEx);
			s = chinese.replaceAll(regEx, "");
		}
		return s;
	}

	/**
	 * 提取中文
	 * 
	 * @param str
	 * @return
	 */
	public static String getOnlyChinese(String str) {
		String s = "";
		if (TextUtils.isEmpty(str)) {
			s = "";
		} else {
			// "a你b好" gives "你好"; null or empty input returns "".
			String regEx = "[^\u4e00-\u9fa5]"; // 只要中文
			Pattern.compile(regEx);
			s = str.replaceAll(regEx, "");
		}
		return s;

	}

	/**
	 * 提取数字,电话号
	 * 
	 * @param num
	 * @return
	 */
	public static String getNum(String num) {
		// Null input throws; "138-0013 8000" gives "13800138000".
		String regEx = "[^0-9]"; // 只要数字
		Pattern.compile(regEx);
		return num.replaceAll(regEx, "").replaceAll(" ", "");
	}

	/**
	 * 判空是否
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isMyEmpty(String str) {
		// Trims first, so text that is only whitespace counts as empty; unlike isEmpty, the word
		// "null" does not.
		str = str != null ? str.trim() : str;
		if (TextUtils.isEmpty(str)) {
			return true;
		}
		return false;

	}

	/**
	 * 半角转全角
	 * 
	 * @param input
	 *            String.
	 * @return 全角字符串.
	 */
	public static String ToSBC(String input) {

		char c[] = input.toCharArray();

		for (int i = 0; i < c.length; i++) {

			// A space becomes U+3000. Every other character below 127 is shifted by 65248, so 'A'
			// (65) becomes 65313, 'Ａ'. Characters from 127 up are kept, and null input throws.
			if (c[i] == ' ') {

				c[i] = '\u3000';

			} else if (c[i] < '\177') {

				c[i] = (char) (c[i] + 65248);

			}

		}

		return new String(c);

	}

	/**
	 * 去截取空格前面
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeStr(String time) {
		try {
			if (!TextUtils.isEmpty(time)) {
				// Keeps the first 11 characters, the date plus the space after it: "2015-02-14
				// 10:30:00" gives "2015-02-14 ". Null and empty text come back unchanged.
				if (time.length() > 11) {
					time = time.substring(0, 11);
				}
			}
		} catch (Exception e) {

		}
		return time;
	}

	/**
	 * 获取到分钟
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeStrMin(String time) {
		try {
			if (!TextUtils.isEmpty(time)) {
				// Keeps the text up to the minutes: "2015-02-14 10:30:00" gives "2015-02-14
				// 10:30".
				if (time.length() >= 16) {
					time = time.substring(0, 16);
				}
			}
		} catch (Exception e) {

		}
		return time;
	}

	/**
	 * 判断是否超过了一分钟
	 * 
	 * @param context
	 * @param nameKey
	 * @param date
	 * @return
	 */
	public static boolean isOneMinute(Context context, String nameKey, String date) {
		// The stored start defaults to "0", so the first call returns true for any date above
		// 60000. Both values must be decimal text, or parseLong throws NumberFormatException.
		String startTime = SharedPreferencesUtils.getString(context, nameKey, "0");
		boolean isOneMinute = false;
		// A new time is saved only on a true result, so each window is measured from the last true
		// result. With 1000 stored and a date of 62000, the difference is 61000, which is over
		// 60000, so the method returns true.
		if (Long.parseLong(date) - Long.parseLong(startTime) > 1 * 1000 * 60) {
			SharedPreferencesUtils.saveString(context, nameKey, date);
			isOneMinute = true;
		}
		return isOneMinute;
	}

	/**
	 * 毫秒转换成年月日
	 * 
	 * @param milliseconds
	 */
	public static String DateFormatDay(long milliseconds) {
		Date date = new Date(milliseconds);
		// These formatters are built on each call and use the default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(date);
		return currentDate;
	}

	/**
	 * 毫秒转换成时:分
	 * 
	 * @param milliseconds
	 */
	public static String DateFormatMinute(long milliseconds) {
		Date date = new Date(milliseconds);
		// "kk" counts hours from 1 to 24, so thirty minutes past midnight prints "24:30".
		SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");
		String currentDate = sdf.format(date);
		return currentDate;
	}

	/**
	 * 毫秒转换成年月日,星期,时间
	 * 
	 * @param milliseconds
	 */
	public static String DateFormatAllDay(long milliseconds) {
		Date date = new Date(milliseconds);
		// "EEEE" prints the full weekday name in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EEEE kk:mm");
		String currentDate = sdf.format(date);
		return currentDate;
	}

	/**
	 * 带年月日和时间,不带星期
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static String DateFormatNoweek(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm");
		String currentDate = sdf.format(date);
		return currentDate;
	}

	/**
	 * 只带年月日
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static String DateFormatYear(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(date);
		return currentDate;
	}

	/**
	 * 只带年月日中文
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static String DateFormatChinaYear(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String currentDate = sdf.format(date);
		return currentDate;
	}

	/**
	 * 只带时间
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static String DateFormatMin(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");
		String currentDate = sdf.format(date);
		return currentDate;
	}

	/**
	 * 只有年月
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static String DateFormatNoDay(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String currentDate = sdf.format(date);
		return currentDate;
	}

	/**
	 * 只带月
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static String DateFormatOnlyMonth(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat sdf = new SimpleDateFormat("MM");
		String currentDate = sdf.format(date);
		return currentDate;
	}

}
