/*
 * Static date helpers that parse, format and shift java.util.Date values with SimpleDateFormat,
 * Calendar and GregorianCalendar; most week and month helpers parse with stringToDate and format
 * with DateToString. A new formatter is built on every call, so no formatter is shared between
 * threads. All helpers use the default time zone and, except toUsTime, the default locale. Parse
 * failures are mostly printed and turned into null, the input, an empty string, zero or the
 * current time, while stringToDate_ThrowException and compareDate throw instead. Week helpers
 * treat Monday as the first day, mapping Calendar's Sunday-first DAY_OF_WEEK values.
 */
package com.dalrivo.Eutil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 时间类，针对时间相关的方法都放里面也
 * 
 */
public class DateTime {

	/**
	 * 应用中只需要传一个时间参数就可以了，注意----yyyy-MM-dd HH:mm:ss 才能转，这种格式是通用格式
	 * @param date 时间字符串
	 * @return 格式不对时返回null
	 */
	public static Date stringToDate(String date) {
		Date datetime = null;
		if (date == null) {
			datetime = null;
		} else {
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over, e.g. month
			// 13 of one year parses as January of the next.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			datetime = new Date();
			try {
				datetime = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
				datetime = null;
			}
		}
		return datetime;
	}

	/**
	 * 应用中只需要传两个 参数就可以了，例如调用次方法 带第一个参数进去，第二个参数为第一个参数的格式如 yyyy-MM-dd
	 * @param date
	 * @param rule
	 * @return
	 */
	public static Date stringToDate(String date, String rule) {
		Date datetime = null;
		if (date == null) {
			datetime = null;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(rule);
			// Unlike the one-argument overload, a parse failure leaves this new Date in place, so
			// the current time is returned.
			datetime = new Date();
			try {
				datetime = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return datetime;
	}
	
	/**
	 * 应用中只需要传两个 参数就可以了,此方法会抛ParseException
	 * @param date
	 * @param rule
	 * @return
	 * @throws ParseException
	 */
	public static Date stringToDate_ThrowException(String date, String rule) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(rule);
		Date datetime = new Date();
		datetime = sdf.parse(date);
		return datetime;
	}
	
	/*
	 * 将指定的日期加上天数，即算出某天过了天数后是哪一天 strdate 时间字符串 countdate 天数
	 */
	public static String todateStr(String strdate, String countdate) {
		String st = "";
		SimpleDateFormat wew = new SimpleDateFormat("yyyy-MM-dd");
		try {
			java.util.Date aa = wew.parse(strdate);
			long yihou = aa.getTime();
			// The 24L makes the product long, so large day counts do not overflow int; e.g.
			// "2020-01-30" plus "3" adds 259,200,000 ms, giving "2020-02-02". Only ParseException
			// is caught, returning an empty string; a non-numeric count still throws
			// NumberFormatException.
			long tianshu = Integer.parseInt(countdate) * 24L * 60 * 60 * 1000;
			long jieguo = yihou + tianshu;
			java.util.Date ddfdf = new java.util.Date(jieguo);
			st = wew.format(ddfdf);
			System.out.println(wew.format(ddfdf));
		} catch (ParseException e) {

		}
		return st;
	}

	/**
	 * 将日期字符串转中国成“美国”时间
	 */
	public static Date toUsTime(String d, String rule) {

		// Locale.US makes text fields such as month and weekday names in the pattern parse as
		// English.
		DateFormat d1 = new SimpleDateFormat(rule, Locale.US);
		Date date = null;
		try {
			date = d1.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 将时间转换成字符
	 */
	public static String DateToString(Date aa) {
		String st = "";
		if (aa == null) {
			st = "";
		} else {
			SimpleDateFormat wew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			st = wew.format(aa);
		}

		return st;
	}
	/**
	 * 将时间转换成字符
	 */
	public static String DateToString(Date aa, String rule) {
		String st = "";
		if (aa == null) {
			st = "";
		} else {
			SimpleDateFormat wew = new SimpleDateFormat(rule);
			st = wew.format(aa);
		}

		return st;
	}
	/**
	 * 获取当前日期，使用默认日期格式
	 */
	public static String getCurrDate() {
		Date d = new Date();
		// getDateInstance uses the default style and device locale, so the text differs between
		// locales.
		DateFormat df = DateFormat.getDateInstance();
		String newsDate = df.format(new Date(d.getTime()));
		return newsDate;
	}
	/**
	 * 获取当前时间，精确到秒 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrDateHaveMS(){
		Date d = new Date();
		SimpleDateFormat wew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ca1 = wew.format(d);
		return ca1;
		
	}
	
	
	
	/**
	 * 获取当前时间，自己指定格式，getCurrDate("MM月dd日HH点MM分")
	 */
	public static String getCurrDate(String rule) {
		Date d = new Date();
		SimpleDateFormat wew = new SimpleDateFormat(rule);
		String ca1 = wew.format(d);
		return ca1;
	}

	/**
	 * 格式化时间
	 */
	public static String toDateFormat(String date, String df) {
		SimpleDateFormat wew = new SimpleDateFormat(df);
		try {
			java.util.Date aa = wew.parse(date);
			// Parsing then formatting with the same pattern normalises lenient input; on failure
			// the input is returned unchanged.
			date = wew.format(aa);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 返回日期
	 */
	public static Date dayCountAfter(int dayCount) {
		Calendar c = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Adding to DAY_OF_WEEK moves by whole days, like DATE; the format-and-parse round trip
		// then drops the milliseconds.
		c.add(Calendar.DAY_OF_WEEK, dayCount);
		return stringToDate(df.format(c.getTime()));
	}

	/**
	 * 返回日期
	 * 
	 * @param date
	 * @return
	 */
	public static Date getSqlDate(Date date) {
		return new Date(date.getTime());
	}

	/**
	 * 返回下一个日期
	 * 
	 * @param date
	 * @param dayCount
	 *            下多少天时间
	 * @return
	 */
	public static Date getNextDate(Date date, int dayCount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int day = calendar.get(Calendar.DATE);
		// Out-of-range DATE values are normalised by the lenient calendar, e.g. January 30 plus 5
		// sets DATE 35, which becomes February 4; the time of day is kept.
		calendar.set(Calendar.DATE, day + dayCount);
		return getSqlDate(calendar.getTime());
	}

	/**
	 * 返回前dayCount天日期
	 * 
	 * @param date
	 * @param dayCount
	 *            前几天
	 * @return
	 */
	public static Date getBeforeDate(Date date, int dayCount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int day = calendar.get(Calendar.DATE);
		// The same normalisation works backwards: March 2 minus 3 in a non-leap year sets DATE -1,
		// which becomes February 27.
		calendar.set(Calendar.DATE, day - dayCount);
		return getSqlDate(calendar.getTime());
	}

	/**
	 * 返回当前时间距离星期一的时间差值，以天为单位，以周日为第一天为基准（如只需计算周一~周五，给结果加一）
	 * 
	 * @return
	 */
	private static int getMondayPlus() {
		Calendar cd = Calendar.getInstance();
		// 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
		// Sunday is 1 and goes back 6 days to the Monday before it; otherwise Monday (2) gives 0
		// and Saturday (7) gives -5.
		if (dayOfWeek == 1) {
			return -6;
		} else {
			return 2 - dayOfWeek;
		}
	}

	/**
	 * 返回当前日期所在周的周一的日期
	 * 
	 * @return
	 */
	public static String getCurrentMonday() {
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(GregorianCalendar.DATE, mondayPlus);
		Date monday = currentDate.getTime();
		DateFormat df = DateFormat.getDateInstance();
		String preMonday = df.format(monday);
		return preMonday;
	}

	/**
	 * 获得上周一的日期
	 * 
	 * @return
	 */
	public static String getPreviousWeekday() {
		int weeks = 0;
		int i = weeks - 1;
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		// Going a further 7 days back from this week's Monday lands on the previous Monday.
		currentDate.add(GregorianCalendar.DATE, mondayPlus - 7);
		Date monday = currentDate.getTime();
		DateFormat df = DateFormat.getDateInstance();
		String preMonday = df.format(monday);
		return preMonday;
	}

	/**
	 * 获得上周日的日期
	 * 
	 * @return
	 */
	public static String getPreviousWeekSunday() {
		int weeks = 0;
		int i = weeks - 1;
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		// One day before this week's Monday is the Sunday ending the previous Monday-first week.
		currentDate.add(GregorianCalendar.DATE, mondayPlus - 1);
		Date monday = currentDate.getTime();
		DateFormat df = DateFormat.getDateInstance();
		String preMonday = df.format(monday);
		return preMonday;
	}

	public static long dateDiff(Date startD, Date endD, String format) {
		String startTime = new SimpleDateFormat(format).format(startD);
		String endTime = new SimpleDateFormat(format).format(endD);
		long day = 0;
		SimpleDateFormat sd = new SimpleDateFormat(format);
		long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
		try {
			// Both dates are first formatted and reparsed, so fields the pattern leaves out are
			// dropped; with "yyyy-MM-dd" whole days are compared. The division truncates toward
			// zero, and the result is negative when endD is before startD.
			day = (sd.parse(endTime).getTime() - sd.parse(startTime).getTime())
					/ nd;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	/**
	 * 获得时间差值
	 * 
	 * @param startD
	 * @param endD
	 * @param format
	 * @return
	 */
	public static String dateDiffHour(Date startD, Date endD, String format) {
		String startTime = new SimpleDateFormat(format).format(startD);
		String endTime = new SimpleDateFormat(format).format(endD);

		long hour = 0;
		long min = 0;
		SimpleDateFormat sd = new SimpleDateFormat(format);
		long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
		long nh = 1000 * 60 * 60;// 一小时的毫秒数
		long nm = 1000 * 60;// 一分钟的毫秒数
		try {
			long diff = sd.parse(endTime).getTime()
					- sd.parse(startTime).getTime();
			if (diff < 0) {
				diff = -diff;
			}
			// The absolute difference is split after removing whole days, so 26 h 30 min gives 2
			// hours and 30 minutes.
			hour = diff % nd / nh;// 计算差多少小时
			min = diff % nd % nh / nm;// 计算差多少分钟
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return hour + "小时" + min + "分钟";
	}

	/**
	 * 根据日期取得星期几 yyyy-MM-dd
	 * 
	 * @param dataStr
	 * @return
	 */
	public static String getWeekByData(String dataStr) {
		String date = "";
		try {
			Date dataS = new Date();
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
			Date myDate = myFormatter.parse(dataStr);
			// Pattern "E" gives the short weekday name in the default locale.
			SimpleDateFormat formatter4 = new SimpleDateFormat("E");
			date = formatter4.format(myDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 取得当前日期所在周的周一的时间 yyyy-MM-dd
	 * 
	 * @param datastr
	 * @return
	 */
	public static String getThisWeekMonDay(String datastr) {
		String date = "";
		try {
			// (DAY_OF_WEEK + 5) % 7 is the number of days since Monday, e.g. Monday 2 gives 0 and
			// Saturday 7 gives 5. It works from Calendar.getInstance(), the current date.
			Calendar cal = Calendar.getInstance();
			// 周一为一周的第一天：周日退6天
			cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			date = DateToString(cal.getTime(), "yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 取得当前日期所在周的周日的时间 yyyy-MM-dd
	 * 
	 * @param datastr
	 * @return
	 */
	public static String getThisWeekSunDay(String datastr) {
		String date = "";
		try {
			Calendar cal = Calendar.getInstance();

			// 获取本周一的日期（周日退6天）
			cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			// 再加6天即为本周日
			cal.add(Calendar.DATE, 6);
			date = DateToString(cal.getTime(), "yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	// 获取某一天是那一天的那一周的周一
	public synchronized static String getFirstDayOfWeek(String datestr,
			String rule, String returnDataRule) {
		Date date = stringToDate(datestr, rule);
		GregorianCalendar gc = (GregorianCalendar) GregorianCalendar
				.getInstance();
		gc.setTime(date);
		// These offsets bring any day back to the Monday of its Monday-first week. The
		// two-argument stringToDate returns the current time on a parse failure, so bad input
		// yields the current week's Monday.
		switch (gc.get(Calendar.DAY_OF_WEEK)) {
		case (Calendar.SUNDAY):
			gc.add(Calendar.DATE, -6);
			break;
		case (Calendar.MONDAY):
			gc.add(Calendar.DATE, 0);
			break;
		case (Calendar.TUESDAY):
			gc.add(Calendar.DATE, -1);
			break;
		case (Calendar.WEDNESDAY):
			gc.add(Calendar.DATE, -2);
			break;
		case (Calendar.THURSDAY):
			gc.add(Calendar.DATE, -3);
			break;
		case (Calendar.FRIDAY):
			gc.add(Calendar.DATE, -4);
			break;
		case (Calendar.SATURDAY):
			gc.add(Calendar.DATE, -5);
			break;
		}
		return DateToString(gc.getTime(), returnDataRule);
	}

	// 获取某一天是那一天的那一周的周日
	public synchronized static String getLastDayOfWeek(String datestr,
			String rule, String returnDataRule) {
		Date date = stringToDate(datestr, rule);
		GregorianCalendar gc = (GregorianCalendar) GregorianCalendar
				.getInstance();
		gc.setTime(date);
		// Mirror of getFirstDayOfWeek: each day moves forward to the Sunday that ends its week,
		// and Sunday stays put.
		switch (gc.get(Calendar.DAY_OF_WEEK)) {
		case (Calendar.SUNDAY):
			gc.add(Calendar.DATE, 0);
			break;
		case (Calendar.MONDAY):
			gc.add(Calendar.DATE, 6);
			break;
		case (Calendar.TUESDAY):
			gc.add(Calendar.DATE, 5);
			break;
		case (Calendar.WEDNESDAY):
			gc.add(Calendar.DATE, 4);
			break;
		case (Calendar.THURSDAY):
			gc.add(Calendar.DATE, 3);
			break;
		case (Calendar.FRIDAY):
			gc.add(Calendar.DATE, 2);
			break;
		case (Calendar.SATURDAY):
			gc.add(Calendar.DATE, 1);
			break;
		}
		return DateToString(gc.getTime(), returnDataRule);
	}

	// 获取某月的第一天
	public static String getMonthFirstDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, calendar
				.getActualMinimum(Calendar.DAY_OF_MONTH));
		return DateToString(calendar.getTime(), "yyyy-MM-dd");
	}

	// 获取某月的最后一天
	public static String getMonthLastDay() {
		Calendar calendar = Calendar.getInstance();
		// getActualMaximum follows the current month, e.g. 29 for February in a leap year and 30
		// for April.
		calendar.set(Calendar.DAY_OF_MONTH, calendar
				.getActualMaximum(Calendar.DAY_OF_MONTH));
		return DateToString(calendar.getTime(), "yyyy-MM-dd");
	}

	// 获取日期那一周那每天的日期
	public static Map<Integer, String> getdateListDuringWeek(String datestr,
			String rule, String returnRule) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		Date date = stringToDate(datestr, rule);
		GregorianCalendar g = new GregorianCalendar();
		g.setTime(date);
		int day = g.get(Calendar.DAY_OF_WEEK);
		// Steps back to the Sunday before the week starts; the loop adds a day before each put, so
		// keys 1 to 7 hold Monday to Sunday. E.g. a Wednesday (4) goes back 3 days to Sunday, and
		// key 1 gets the following Monday.
		if (day == 1) {
			// 如果是周日
			g.add(Calendar.DATE, -7);
		} else {
			g.add(Calendar.DATE, -(day - 1));
		}
		for (int i = 1; i <= 7; i++) {
			g.add(Calendar.DATE, 1);
			map.put(i, DateToString(g.getTime(), returnRule));
		}
		return map;
	}

	// 当前日期的下一周日期
	public synchronized static String getNextWeek(String datestr, String rule,
			String returnDataRule) {
		Date date = stringToDate(datestr, rule);
		GregorianCalendar gc = (GregorianCalendar) GregorianCalendar
				.getInstance();
		gc.setTime(date);
		// A fixed 7-day shift, so the weekday and time of day stay the same.
		gc.add(Calendar.DATE, 7);
		return DateToString(gc.getTime(), returnDataRule);
	}

	// 当前日期的上一周日期
	public synchronized static String getLastWeek(String datestr, String rule,
			String returnDataRule) {
		Date date = stringToDate(datestr, rule);
		GregorianCalendar gc = (GregorianCalendar) GregorianCalendar
				.getInstance();
		gc.setTime(date);
		gc.add(Calendar.DATE, -7);
		return DateToString(gc.getTime(), returnDataRule);
	}

	/**
	 * 判断日期字符串能否按指定格式解析
	 * 
	 * @param date
	 *            日期字符串
	 * @param pattern
	 *            日期格式
	 * @return true 有效,false 无效
	 */
	public static boolean isValidDate(String date, String pattern) {
		boolean convertSuccess = true;
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// With lenient parsing and prefix matching, inputs such as "2020-02-30" still count as
			// valid.
			format.parse(date);
		} catch (Exception e) {
			convertSuccess = false;
		}
		return convertSuccess;
	}

	/**
	 * 比较两个时间段相差的天数、月数、年数
	 * 
	 * @param startDay
	 *            起始时间
	 * @param endDay
	 *            如果为null，为当前时间
	 * @param stype
	 *            ，1、 月 2、年 3、日
	 * @return
	 */
	public static int compareDate(String startDay, String endDay, int stype) {
		String[] ss = { "天", "月", "年" };
		// 默认算天
		String formatStyle = "yyyy-MM-dd";
		// stype 1 compares months with "yyyy-MM" and monthly steps; any other value counts days,
		// and stype 2 then divides by 365. A default end date in "yyyy-MM-dd" still parses under
		// "yyyy-MM" because only its leading part is read.
		if (stype == 1) {
			formatStyle = "yyyy-MM";
		}
		if (endDay == null) {
			endDay = DateTime.getCurrDate("yyyy-MM-dd");// 年度-月份-日"
		}
		int n = 0;
		// 格式化日期
		DateFormat df = new SimpleDateFormat(formatStyle);
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(df.parse(startDay));
			c2.setTime(df.parse(endDay));
		} catch (Exception e3) {
			// 日期无法解析时不能用当前时间比较
			throw new IllegalArgumentException("wrong date: " + startDay + ", " + endDay, e3);
		}
		// Counts steps until c1 passes c2, then subtracts one: "2020-01-01" to "2020-01-04" loops
		// 4 times, giving 3, and a start after the end gives -1.
		while (!c1.after(c2)) { // 循环对比，直到相等，n 就是所要的结果
			n++;
			if (stype == 1) {
				c1.add(Calendar.MONTH, 1);
			} else {
				c1.add(Calendar.DATE, 1);
			}
		}
		n = n - 1;
		if (stype == 2) {
			// Integer division, so 730 days gives 2 years and 364 days gives 0.
			n = n / 365;
		}

		return n;

	}

	/**
	 * Prints sample values when the class is run directly.
	 */
	public static void main(String[] args) {
		DateTime dd = new DateTime();
		int n = 33;
		System.out.println(n);
		String st = DateTime.DateToString(new Date(), "MM月dd日HH点MM分");
		System.out.println(st + "请于");
		Date aa = new Date();
		System.out.println(aa.getTime());
		System.out.print(DateTime.getBeforeDate(new Date(), 3).getTime());
	}

}
