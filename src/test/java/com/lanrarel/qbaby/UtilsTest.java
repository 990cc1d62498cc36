/*
 * Checks DateUtil's date strings, durations and baby ages against values worked out from the
 * current time with day, and that CustomURLUtils shows a toast for an app link; Robolectric runs
 * the class so the toast can be read.
 */
package com.lanrarel.qbaby;

import static org.junit.Assert.*;

import com.lanrarel.qbaby.activity.utils.CustomURLUtils;
import com.lanrarel.qbaby.activity.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * Adds years, then months, then days to now; Calendar clamps the day, so a month back from 31
	 * March gives the last day of February.
	 */
	static String day(int years, int months, int days, String format) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	@Test
	public void dateWindowsAndTimes() {
		assertEquals(day(0, 0, 0, "yyyy-MM-dd"), DateUtil.getCurDate());
		// Four days back crosses months and years: 2026 has no 29 February, so 2 March gives 26
		// February.
		assertEquals("2026-02-26", DateUtil.getBeforeDate("2026-03-02", 4));
		assertEquals("2024-12-29", DateUtil.getBeforeDate("2025-01-02", 4));
		// A date that does not parse gives an empty string.
		assertEquals("", DateUtil.getBeforeDate("gestern", 4));
		assertEquals(14, DateUtil.getCurDateTime("yyyyMMddHHmmss").length());
		assertEquals("00:05", DateUtil.secFormat(5));
		assertEquals("01:05", DateUtil.secFormat(65));
		// From an hour up the hours are shown: 3725 s is 1 h, 2 min and 5 s.
		assertEquals("01:02:05", DateUtil.secFormat(3725));
		assertEquals("10:00:00", DateUtil.secFormat(36000));
		assertEquals(65, DateUtil.getDuration(DateUtil.secFormat(65)));
		assertEquals(0, DateUtil.getDuration(""));
	}

	@Test
	public void recordDatesAndAges() {
		String now = day(0, 0, 0, "yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		// date2Str leaves the year blank in the current year and gives year, month and day without
		// leading zeros.
		assertEquals(Arrays.asList("", (c.get(Calendar.MONTH) + 1) + ".", c.get(Calendar.DATE) + ""), Arrays.asList(DateUtil.date2Str(now)));
		assertEquals(Arrays.asList("2020.", "3.", "7"), Arrays.asList(DateUtil.date2Str("2020-03-07 09:30:00")));
		// Any other format gives three empty strings.
		assertEquals(Arrays.asList("", "", ""), Arrays.asList(DateUtil.date2Str("2020/03/07")));

		assertEquals("诞生日", DateUtil.abBirth2Str("2025-06-18", "2025-06-18 08:00:00"));
		assertEquals("2岁生日", DateUtil.abBirth2Str("2023-06-18", "2025-06-18 20:00:00"));
		// From 7 March to the birthday on 12 March are 5 days, so a countdown shows instead of the
		// age.
		assertEquals("5天后生日", DateUtil.abBirth2Str("2024-03-12", "2025-03-07 10:00:00"));
		assertEquals("15天", DateUtil.abBirth2Str("2025-01-10", "2025-01-25 10:00:00"));
		assertEquals("1个月10天", DateUtil.abBirth2Str("2025-04-01", "2025-05-11 10:00:00"));
		assertEquals("8个月", DateUtil.abBirth2Str("2024-09-01", "2025-05-11 10:00:00"));
		assertEquals("1岁3个月", DateUtil.abBirth2Str("2024-02-01", "2025-05-11 10:00:00"));
		assertEquals("1个月", DateUtil.abBirth2Str("2025-04-20", "2025-06-19 10:00:00"));
		assertEquals("", DateUtil.abBirth2Str("soon", "2025-06-19 10:00:00"));
		// an old record shows its own age, not a countdown to the coming birthday
		String birth = day(-2, 0, 5, "yyyy-MM-dd"), old = day(0, 0, -100, "yyyy-MM-dd HH:mm:ss");
		assertEquals(DateUtil.age2Str(DateUtil.getAge(birth, old)), DateUtil.abBirth2Str(birth, old));

		assertEquals("3岁", DateUtil.getAgeStr(day(-3, 0, 0, "yyyy-MM-dd")));
		assertEquals("1岁2个月", DateUtil.getAgeStr(day(-1, -2, 0, "yyyy-MM-dd")));
		assertEquals("", DateUtil.getAgeStr(""));
		assertEquals("", DateUtil.getAgeStr("born"));
		// getAge gives years, months and days; an unparseable birth date gives -1 as years.
		int[] age = DateUtil.getAge(day(0, -7, 0, "yyyy-MM-dd"));
		assertEquals(Arrays.asList(0, 7, 0), Arrays.asList(age[0], age[1], age[2]));
		assertEquals(-1, DateUtil.getAge("born")[0]);
	}

	@Test
	public void customUrlShowsToast() {
		CustomURLUtils.goToMeimeidouURL(RuntimeEnvironment.getApplication(), "nan://weixin/x", 1);
		assertEquals("进入APP", ShadowToast.getTextOfLatestToast());
	}
}
