/*
 * Static date helpers built on SimpleDateFormat and Calendar, mostly with the yyyy-MM-dd pattern.
 * They format seconds as clock text, split dates into year, month and day pieces, compute ages and
 * days until a birthday, count days between dates and convert between dates and second counts. The
 * birthday description chains isBirthDay, daysBetween, getAge and age2Str: getAge fills a
 * three-slot array of years, months and days that age2Str turns into text. Most methods catch
 * parse errors and return a default (empty strings, -1000, 0, or -1 in the year slot). The two
 * daysBetween overloads and gethaomiao pass ParseException on to the caller.
 */
package com.lanrarel.qbaby.activity.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {


	public static void main(String[] args) {

	}

	/**
	 * 秒 转 00:00:00 字符串
	 *
	 * @param total int
	 * @return String
	 */
	public static String secFormat(int total) {
		// The text is built from right to left. For example, 3725 gives h=1, m=2, s=5, producing
		// ":05", then "02:05", then "01:02:05". Hours are left out when zero, so 125 gives
		// "02:05"; ten hours or more are not padded.
		int h = total / 3600, m = (total % 3600) / 60, s = total % 60;
		String re = ":";
		if (s < 10) {
			re = ":0" + s;
		} else {
			re = ":" + s;
		}
		if (m < 10) {
			re = "0" + m + re;
		} else {
			re = m + re;
		}
		if (h >= 10) {
			re = h + ":" + re;
		} else if (h > 0) {
			re = "0" + h + ":" + re;
		}
		return re;

	}

	/**
	 * 时间当前时间，是白天 6-17点 true
	 *
	 * @return boolean
	 */

	public static boolean isDay() {
		Date date = new Date();
		boolean isDay = true;
		// Hours 18 to 23 and 0 to 5 give false, so only hours 6 through 17 in the device's time
		// zone count as day.
		if (date.getHours() > 17 && date.getHours() < 25) {
			isDay = false;
		} else {
			if (date.getHours() < 6) {
				isDay = false;
			}
		}

		return isDay;
	}

	/**
	 * @param dd String yyyy-MM-dd HH:mm:ss
	 * @return String[3]
	 */
	public static String[] date2Str(String dd) {
		// The slots hold year, month and day text; all three stay empty if dd fails to parse.
		String[] df = {"", "", ""};

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date tDate = sdf.parse(dd);
			Date date = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(dd));

			// Only a year different from the current year fills slot 0. Otherwise slot 0 stays
			// empty, so month 3, day 7 yields ["", "3.", "7"].
			if (date.getYear() != tDate.getYear()) {
				df[0] = cal.get(Calendar.YEAR) + ".";
				// Calendar months are zero-based, hence the +1.
				int m = cal.get(Calendar.MONTH) + 1;
				df[1] = m + ".";
				df[2] = cal.get(Calendar.DATE) + "";
			} else {
				if (date.getMonth() != tDate.getMonth()) {
					int m = cal.get(Calendar.MONTH) + 1;
					df[1] = m + ".";
					df[2] = cal.get(Calendar.DATE) + "";
				} else {
					if (date.getDate() != tDate.getDate()) {
						int m = cal.get(Calendar.MONTH) + 1;
						df[1] = m + ".";
						df[2] = cal.get(Calendar.DATE) + "";
					} else {
						int m = cal.get(Calendar.MONTH)  + 1;
						df[1] = m + ".";
						df[2] = cal.get(Calendar.DATE)  + "";
					}
				}
			}

		} catch (Exception e) {
			return df;
		}

		return df;
	}


	/**
	 * 当前日期的年、月、日
	 *
	 * @return String[3]
	 */
	public static String[] date2Str() {
		// Same three slots for today, and the year is always included.
		String[] df = {"", "", ""};

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar cal = Calendar.getInstance();

			df[0] = cal.get(Calendar.YEAR) + ".";
			int m = cal.get(Calendar.MONTH) + 1;
			df[1] = m + ".";
			df[2] = cal.get(Calendar.DATE)+"";


		} catch (Exception e) {
			return df;
		}

		return df;
	}

	/**
	 * 生日描述：当天生日、15天内的生日或年龄
	 *
	 * @param str1 出生日期 yyyy-MM-dd
	 * @param str2 参照日期 yyyy-MM-dd
	 * @return
	 */
	public static String abBirth2Str(String str1, String str2) {
		String re = "";
		try {
			// When str2 falls on the birthday, the method returns the birth-day text for age 0 or
			// the age followed by the birthday suffix; -1000 means it is not the birthday.
			int age = isBirthDay(str1, str2);
			if (age > -1000) {
				if (age == 0) {
					re="诞生日";
				} else {
					re=age+"岁生日";
				}
				return re;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c2 = Calendar.getInstance();
			c2.setTime(sdf.parse(str2));

			Calendar c1 = Calendar.getInstance();
			c1.setTime(sdf.parse(str1));
			// Moves the birthday into the year of str2 and compares it with str2.
			c1.set(Calendar.YEAR, c2.get(Calendar.YEAR));
			// Only a birthday still ahead in str2's year counts. A birthday 10 days ahead gives
			// the days-ahead text, while one 20 days ahead or already past falls through to the
			// age text.
			if (c1.after(c2)) {
				int day = daysBetween(c2.getTime(), c1.getTime());
				if (day < 15) {
					re=day+"天后生日";
					return re;
				}
			}
			re = age2Str(getAge(str1, str2));
		} catch (Exception e) {
			return re;
		}
		return re;
	}

	/**
	 * 今年与出生年份之差
	 *
	 * @param str1
	 * @return -1000，解析失败 其他为年龄
	 */
	public static int isBirthDay(String str1) {
		// Gives the difference in calendar years between now and str1, whether or not today is the
		// birthday; -1000 marks a parse failure.
		int age = -1000;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c2 = Calendar.getInstance();

			Calendar c1 = Calendar.getInstance();
			c1.setTime(sdf.parse(str1));
			if (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
			}
			age = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
		} catch (Exception e) {
			return age;
		}
		return age;
	}

	/**
	 * 测试现在是否是 birth 的生日
	 *
	 * @param str1
	 * @return -1000，什么也不是 >=0年龄
	 */
	public static int isBirthDay(String str1, String str2) {
		int age = -1000;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c2 = Calendar.getInstance();
			c2.setTime(sdf.parse(str2));
			Calendar c1 = Calendar.getInstance();
			c1.setTime(sdf.parse(str1));

			// The age is set only when month and day both match; otherwise -1000 is returned,
			// which abBirth2Str reads as no birthday.
			if (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
				age = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
			}
		} catch (Exception e) {
			return age;
		}
		return age;
	}


	/**
	 * 返回年月
	 *
	 * @param str1
	 * @return
	 */
	public static String getAgeStr(String str1) {
		// Null or empty input returns empty text before any parsing.
		if(str1==null||str1.equals("")){
			return "";
		}
		return age2Str(getAge(str1));
	}

	public static int[] getAge(String str1) {
		int[] b = new int[3];
		// -1 in the year slot marks a parse failure, which age2Str renders as empty text.
		b[0] = -1;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Calendar c2 = Calendar.getInstance();

			Calendar c1 = Calendar.getInstance();
			c1.setTime(sdf.parse(str1));


			// Counts whole months from birth to now, minus one when today's day of month is before
			// the birth day. For example, born on the 20th with a 14-month calendar gap, checked
			// on the 10th, gives 13 months, which is 1 year and 1 month.
			int m = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12 + c2.get(Calendar.MONTH)
					- c1.get(Calendar.MONTH);
			if (c2.get(Calendar.DAY_OF_MONTH) < c1.get(Calendar.DAY_OF_MONTH)) {
				m--;
			}
			int yInt = m / 12;
			int mInt = m % 12;
			b[0] = yInt;
			b[1] = mInt;
			// Days are filled only when the age is under 6 years and the month remainder is under
			// 6. The value is total days modulo 30, so slot 2 stays 0 otherwise.
			if (yInt < 6 && b[1] < 6) {
				int dInt = daysBetween(c1.getTime(), c2.getTime()) % 30;
				b[2] = dInt;

			}

		} catch (ParseException e) {
		}
		return b;
	}

	/**
	 * Same computation as the one-argument form, but measured at str2 instead of now.
	 */
	public static int[] getAge(String str1, String str2) {
		int[] b = new int[3];
		b[0] = -1;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Calendar c2 = Calendar.getInstance();
			c2.setTime(sdf.parse(str2));
			Calendar c1 = Calendar.getInstance();
			c1.setTime(sdf.parse(str1));


			int m = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12 + c2.get(Calendar.MONTH)
					- c1.get(Calendar.MONTH);
			if (c2.get(Calendar.DAY_OF_MONTH) < c1.get(Calendar.DAY_OF_MONTH)) {
				m--;
			}
			int yInt = m / 12;
			int mInt = m % 12;
			b[0] = yInt;
			b[1] = mInt;
			if (yInt < 6 && b[1] < 6) {
				int dInt = daysBetween(c1.getTime(), c2.getTime()) % 30;
				b[2] = dInt;

			}

		} catch (ParseException e) {
		}
		return b;
	}


	/**
	 * 说明获取 月龄为描述
	 *
	 * @param b int[3]
	 * @return String
	 */
	public static String age2Str(int[] b) {
		String re = "";
		try {
			// Years are shown when above zero. Months are shown only under 6 years, and days only
			// in the first year. For example, {2,4,0} gives 2 years 4 months, {0,3,12} gives 3
			// months 12 days, and {7,2,0} gives just 7 years.
			if (b[0] > -1) {
				if (b[0] > 0) {
					re = b[0] + "岁";
				}
				if (b[0] < 6) {
					if (b[1] > 0) {
						re = re + b[1] +"个月";
					}
					if (b[0] == 0 && b[2] > 0) {
						re = re + b[2] +"天";
					}
				}

			}

		} catch (Exception e) {
			return re;
		}

		return re;
	}

	/**
	 * 获得两个日期的相隔天数
	 *
	 * @param smdate 一个日期
	 * @param bdate  另一个日期
	 * @return int
	 */
	public static int daysBetween(Date smdate, Date bdate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and reparsing drops the time of day, so only calendar dates are compared. The
		// result is negative when bdate is earlier.
		Date date = sdf.parse(sdf.format(smdate));
		Date date1 = sdf.parse(sdf.format(bdate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		long time1 = cal.getTimeInMillis();
		cal.setTime(date1);
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 获得两个日期的相隔天数
	 *
	 * @param smdate 一个日期 yyyy-mm-dd
	 * @param bdate  另一个日期 yyyy-mm-dd
	 * @return int
	 */
	public static int daysBetween(String smdate, String bdate) throws ParseException {
		// Same day count for two yyyy-MM-dd strings, which already carry no time of day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(smdate));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(bdate));
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 百计算今天与某日的相隔天数， 今天 - 某天
	 *
	 * @param dateString yyyy-mm-dd
	 * @return
	 */
	public static int daysBetweenToday(String dateString) {
		int re = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(dateString));
			long time1 = cal.getTimeInMillis();
			// Now keeps its time of day and the division truncates the partial day. A future date
			// gives a negative count, and a parse failure gives 0.
			cal.setTime(new Date());
			long time2 = cal.getTimeInMillis();
			long between_days = (time2 - time1) / (1000 * 3600 * 24);

			re = Integer.parseInt(String.valueOf(between_days));
		} catch (Exception e) {
			return re;
		}
		return re;
	}


	/**
	 * 时间戳转 时间字符串
	 * yyyy-MM-dd HH:mm:ss
	 *
	 * @param t int
	 * @return String
	 */
	public static String int2Date(int t) {

		if (t <= 0) {
			return "";
		}
		String s = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// t is shifted by 28800 seconds and scaled to milliseconds before formatting. date2Int
			// subtracts the same 28800, so the two methods undo each other for whole-second times.
			Long time = new Long(t + 28800);
			time = time * 1000;
			s = format.format(time);
		} catch (Exception e) {
		}

		return s;

	}

	/**
	 * 将jave 时间戳 改成32位时间戳
	 *
	 * @param date
	 * @return
	 */
	public static int date2Int(Date date) {
		int t = 0;
		try {
			Long time = date.getTime();

			// Drops milliseconds and applies the inverse of the int2Date shift before narrowing to
			// int.
			t = (int) (time / 1000 - 28800);
		} catch (Exception e) {
		}

		return t;
	}

	/**
	 * 根据输入时间，取下一个时间
	 *
	 * @param date
	 * @return yyyy-MM-dd 时间格式
	 */
	public static String nextDate(Date date) {
		String s = "";


		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			// Before hour 16 the date advances one day, otherwise two. setDate changes the
			// caller's Date object and rolls past month end into the next month.
			int hour = date.getHours();

			if (hour < 16) {
				date.setDate(date.getDate() + 1);
			} else {
				date.setDate(date.getDate() + 2);
			}

			s = format.format(date);

		} catch (Exception e) {
		}

		return s;
	}


	/**
	 * 获取当前日期
	 *
	 * @return
	 */
	public static String getCurDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date());
	}

	/**
	 * 得到指定日期之前第 index 天的日期
	 */
	public static String getBeforeDate(String strDate, int index) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dBefore = "";
		try {
			Date date = formatter.parse(strDate);  //输入日期
			// A day outside the month rolls over, so day 3 minus 5 lands in the previous month. A
			// parse failure returns empty text.
			date.setDate(date.getDate() - index);  //设置天数

			dBefore = formatter.format(date);  //输出日期结果
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dBefore;
	}


	/**
	 * 获取当前时间
	 *
	 * @return
	 */
	public static String getCurDateTime(String format) {
		// format is any SimpleDateFormat pattern; an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(new Date());
	}
	
	/**

	 * 转换时间文本为秒数

	 * @param stime

	 * @return

	 */


	public static int getDuration(String stime) {

		int dur = 0;

		try {

			// Only minutes and seconds are read, so "03:25" gives 205; a parse failure gives 0.
			SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");

			Date date = formatter.parse(stime);

			dur = date.getMinutes()*60 + date.getSeconds();

		} catch (ParseException e) {
			e.printStackTrace();
		}


		return dur;

	}

	/**
	 * 将String时间转换为毫秒数
	 *
	 * @param time
	 * @return
	 * @throws ParseException
	 */
	public static long gethaomiao(String time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Milliseconds since the epoch for the given time in the default zone; parse errors reach
		// the caller.
		long millionSeconds = sdf.parse(time).getTime();//毫秒
		return millionSeconds;
	}

	/**
	 * 根据出生日期，推算之后第 time天 日期
	 *
	 * @param birthday 出生日期
	 * @param time     之后的第 N天
	 * @return
	 */
	public static String getdate(Date birthday, int time) {
		// Prints the birthday to standard output as a side effect.
		System.out.println(new SimpleDateFormat("yyyy-MM-dd").format(birthday));
		Calendar cal = Calendar.getInstance();
		cal.setTime(birthday);
		// Calendar.add carries the days over month and year boundaries, and a negative time moves
		// backwards.
		cal.add(Calendar.DATE, time);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

}
