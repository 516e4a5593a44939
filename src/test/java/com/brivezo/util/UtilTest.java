/*
 * Exercises CollectionUtil on null and real lists, then TimeUtil's parsing, formatting and
 * relative-day label. The time checks chain: the parsed millis feed both the formatting check and
 * the next-second check, and one Calendar is walked forward a day at a time.
 */
package com.brivezo.util;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class UtilTest {

	/** Rule: null lists count as empty and sort as nothing; times format and parse back; dates relative to today. */
	@Test
	public void collectionAndTimeEdges() {
		assertEquals(0, CollectionUtil.size(null));
		assertTrue(CollectionUtil.isEmpty(null) && CollectionUtil.isEmpty(new ArrayList<String>()));
		CollectionUtil.sort(null, Comparator.<Integer>naturalOrder());
		List<Integer> list = new ArrayList<>(Arrays.asList(3, 1, 2));
		CollectionUtil.sort(list, Comparator.<Integer>naturalOrder());
		assertEquals(Arrays.asList(1, 2, 3), list);

		long t = TimeUtil.formatTime("2030-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss");
		// The pattern has no seconds, so 23:59:59 formats as 23:59.
		assertEquals("2030年12月31日 23:59", TimeUtil.formatTime(t, "yyyy年MM月dd日 HH:mm"));
		// One second after 23:59:59 on the last day of the year must parse exactly 1000 ms later,
		// across the change of year.
		assertEquals(t + 1000, TimeUtil.formatTime("2031-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss"));
		for (String bad : new String[]{null, "", "31/12/2030"}) {
			assertEquals(0, TimeUtil.formatTime(bad, "yyyy-MM-dd HH:mm:ss"));
		}

		Calendar day = Calendar.getInstance();
		// Noon keeps each one-day step far from midnight, so a daylight-saving shift cannot push
		// it onto another date.
		day.set(Calendar.HOUR_OF_DAY, 12);
		day.add(Calendar.DAY_OF_MONTH, -1);
		// The walk starts yesterday, and both yesterday and three days ahead give an empty label.
		for (String expected : new String[]{"", "今天", "明天", "后天", ""}) {
			assertEquals(expected, TimeUtil.getDateRelativeNow(day.getTimeInMillis()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
}
