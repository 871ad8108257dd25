/*
 * Static helpers for text, numbers and dates that turn null, blank or unparsable input into a
 * fixed fallback (false, 0, "", null or an empty list) instead of throwing. isEmpty(String) is the
 * guard the parsing and formatting helpers check first.
 */
package com.dalrivo.pad.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字符串、日期工具类
 * 
 */
public class StringUtil {

	/**
	 * Eleven digits in all: a leading 1, a second digit from 3 to 9, then nine more digits; a
	 * number whose second digit is 2 fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null、""或只有空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null为空；字符串按空白判断；集合、Map、数组、JSON按元素个数判断；其他对象（如数字）不为空
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return isEmpty(obj.toString());
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		// Only arrays of objects match here; a primitive array such as int[] is not an Object[]
		// and falls through to false.
		if (obj instanceof Object[]) {
			return ((Object[]) obj).length == 0;
		}
		if (obj instanceof JSONObject) {
			return ((JSONObject) obj).length() == 0;
		}
		if (obj instanceof JSONArray) {
			return ((JSONArray) obj).length() == 0;
		}
		return false;
	}

	/**
	 * 是否11位手机号
	 */
	public static boolean isMobilePhone(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * 两个字符串是否相同（都为null也算相同）
	 */
	public static boolean isSame(String str1, String str2) {
		if (str1 == null) {
			return str2 == null;
		}
		return str1.equals(str2);
	}

	/**
	 * 从now到end相差的天数（只按日期算，end在now之前为负数）
	 */
	public static int dateBetween(Calendar end, Calendar now) {
		long day = 24L * 60 * 60 * 1000;
		// Both sides are cut to midnight first, so 23:59 on one day against 00:01 on the day
		// before counts as 1; rounding instead of truncating absorbs days of 23 or 25 hours around
		// daylight-saving changes.
		return (int) Math.round((startOfDay(end) - startOfDay(now)) / (double) day);
	}

	private static long startOfDay(Calendar c) {
		// Works on a clone so the caller's Calendar keeps its time fields.
		Calendar day = (Calendar) c.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}

	/**
	 * 转成整数，null、空或不是数字时返回0
	 */
	public static int parseInt(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 只保留日期部分：yyyy-MM-dd HH:mm:ss → yyyy-MM-dd；无法解析时原样返回，null返回""
	 */
	public static String formatDate(String date) {
		if (isEmpty(date)) {
			return "";
		}
		// parse(String) stops once the pattern is used up and ignores the rest, so a value with a
		// trailing time still parses, and only the date part survives the re-format.
		Date d = parseDate("yyyy-MM-dd", date);
		return d == null ? date : formatDateTime("yyyy-MM-dd", d);
	}

	/**
	 * 按格式输出时间，date为null时返回""
	 * @param pattern 格式，如 yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateTime(String pattern, Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按格式解析时间（格式在前），空或无法解析时返回null
	 * @param pattern 格式，如 yyyy-MM-dd
	 * @param date 时间字符串
	 */
	public static Date parseDate(String pattern, String date) {
		if (isEmpty(date)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(date.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 按分隔符（原样，不是正则）拆分，保留空项；null返回空列表
	 * 例：split("lecture=2", "=") → [lecture, 2]
	 */
	public static List<String> split(String str, String separator) {
		List<String> list = new ArrayList<String>();
		if (str == null) {
			return list;
		}
		// An empty separator would match at every index without advancing, so the whole string is
		// returned as a single item.
		if (separator == null || separator.length() == 0) {
			list.add(str);
			return list;
		}
		int start = 0;
		int index;
		// Each match closes one item, so "a==b" split on "=" gives [a, "", b], and a trailing
		// separator leaves an empty last item.
		while ((index = str.indexOf(separator, start)) >= 0) {
			list.add(str.substring(start, index));
			start = index + separator.length();
		}
		list.add(str.substring(start));
		return list;
	}
}
