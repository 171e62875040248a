/*
 * Tests TimestampUtil's wording for recent and old times, its Monday-first week index, and its
 * conversion between millisecond times and the yyyy-MM-dd HH:mm:ss form.
 */
package com.my.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimestampUtilTest {

    @Test
    public void timeStateNamesRecentTimesAndFormatsOldOnesWithThePattern() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimestampUtil.getTimeState(String.valueOf(now), null));
        // 150000 ms is two and a half minutes and is shown as two minutes.
        assertEquals("2分钟前", TimestampUtil.getTimeState(String.valueOf(now - 150000), null));
        // A 10-digit seconds value is padded to milliseconds: 1000000000 s is in 2001.
        assertEquals("2001", TimestampUtil.getTimeState("1000000000", "yyyy"));
        // Text that is not a number gives an empty string.
        assertEquals("", TimestampUtil.getTimeState("not a time", null));
    }

    @Test
    public void weekStartsOnMondayAtZero() {
        // The first date is a Monday and gets 0; the Sunday six days later gets 6.
        assertEquals(0, TimestampUtil.getWeek("2024-01-01 10:00:00"));
        assertEquals(6, TimestampUtil.getWeek("2024-01-07 10:00:00"));
    }

    @Test
    public void longTimeRoundTripsAndSignalsBadInput() {
        long t = TimestampUtil.getLongTime("2021-03-04 05:06:07");
        assertEquals("2021-03-04 05:06:07", TimestampUtil.getTimeInfo(t));
        // A date with slashes does not match the pattern and gives -1.
        assertEquals(-1, TimestampUtil.getLongTime("2021/03/04"));
    }
}
