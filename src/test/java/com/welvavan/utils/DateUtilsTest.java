package com.welvavan.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date texts the screens show, e.g. a topic's post time on the audit screen. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void monthDayTimeShowsAfternoonOnTheDayClock() {
        Calendar cal = Calendar.getInstance();
        cal.set(2024, Calendar.MARCH, 5, 14, 5, 0);
        assertEquals("3月5日 14:05", DateUtils.formatMonthDayTime(cal.getTimeInMillis()));
    }
}
