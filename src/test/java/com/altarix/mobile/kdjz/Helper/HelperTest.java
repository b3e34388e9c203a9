/*
 * Checks the date-range, day-key, money-text and id helpers of Helper and DaySimpleStruct against
 * fixed dates built by at. Months are zero-based throughout, so at(2023, 4, 10) is 10 May. Each
 * range ends one millisecond before the next range starts, which makes both ends inclusive. All
 * dates are local, in the same default time zone that at uses.
 */
package com.altarix.mobile.kdjz.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date, number and id rules the budget, report, timeline and sync jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    /**
     * Local midnight of a date; clear zeroes hour, minute, second and millisecond, so only the
     * given year, zero-based month and day are set.
     */
    private static long at(int y, int m0, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m0, d);
        return c.getTimeInMillis();
    }

    @Test
    public void accountingMonthStartsOnTheBooksStartDay() {
        // A book whose months start on the 10th: May 10 .. June 9 (inclusive to the last ms).
        long[] may = Helper.getMonTimeRange(2023, 4, 10);
        assertEquals(at(2023, 4, 10), may[0]);
        assertEquals(at(2023, 5, 10) - 1, may[1]);
        // -1 = the last day of the month (February of a leap year).
        long[] feb = Helper.getMonTimeRange(2024, 1, -1, true);
        assertEquals(at(2024, 1, 29), feb[0]);
        assertEquals(at(2024, 2, 31) - 1, feb[1]);
        // The budget page asks for the current month: whatever the start day, the range holds now,
        // and the line chart's cycle shift (isTodayInThisCycle) is on exactly while today is
        // before the start day.
        Calendar now = Calendar.getInstance();
        for (int start : new int[]{1, 15, 28, -1}) {
            long[] r = Helper.getMonTimeRange(now.get(Calendar.YEAR), now.get(Calendar.MONTH), start);
            assertTrue(r[0] <= now.getTimeInMillis() && now.getTimeInMillis() <= r[1]);
            // Resolves -1 the same way the range does: in a 30-day month the start is day 30, so
            // the shift is on for days 1 to 29.
            int startDay = start == -1 ? now.getActualMaximum(Calendar.DAY_OF_MONTH) : start;
            assertEquals(now.get(Calendar.DATE) < startDay, Helper.isTodayInThisCycle(start));
        }
        // The calendar page: the plain calendar month of a day.
        long[] cal = Helper.getMonTimeRange(new DaySimpleStruct(2023, 11, 17));
        assertEquals(at(2023, 11, 1), cal[0]);
        assertEquals(at(2024, 0, 1) - 1, cal[1]);
    }

    @Test
    public void weekRunsMondayToSunday() {
        // One hour past midnight on Wednesday 15 May, so a time inside a day still maps to the
        // week of 13 to 19 May.
        long wednesday = at(2024, 4, 15) + 3600000L;
        long[] week = Helper.getWeekTimeRange(wednesday);
        assertEquals(at(2024, 4, 13), week[0]);
        assertEquals(at(2024, 4, 20) - 1, week[1]);
        Calendar sunday = Calendar.getInstance();
        sunday.setTimeInMillis(at(2024, 4, 19));
        // Calendar numbers Sunday 1; getTrueDayOfWeek puts it last, as 7.
        assertEquals(7, Helper.getTrueDayOfWeek(sunday));
    }

    @Test
    public void dayKeysOfBudgetAndTimelineDecode() {
        // BudgetActivity_v3 / DataCenter compare yyyyMMdd - 100 with DaySimpleStruct.toInteger keys.
        int key = -100 + Integer.valueOf(Helper.getTime(new Date(at(2024, 1, 29)), "yyyyMMdd"));
        assertEquals(DaySimpleStruct.toInteger(2024, 1, 29), key);
        // The later key comes first: from 29 February to 9 March 2024 is 9 days.
        assertEquals(9, DaySimpleStruct.dayBetweenDateInteger(DaySimpleStruct.toInteger(2024, 2, 9), key));
        DaySimpleStruct day = DaySimpleStruct.IntegerToStruct(key);
        assertEquals("2024-1-29", day.getYear() + "-" + day.getMonth() + "-" + day.getDate());
        // The timeline's header ids (RecordsListAdapter negates them back).
        DaySimpleStruct header = DaySimpleStruct.IntegerToStruct(-DataCenter.getRecordsLineTimeUnit(at(2023, 11, 31), 1));
        assertEquals("2023-11-31", header.getYear() + "-" + header.getMonth() + "-" + header.getDate());
    }

    @Test
    public void moneyTextHasTwoDecimalsAndReadsBack() {
        assertEquals("1234.50", Helper.formatNumber(1234.5));
        // 0.125 is exact in binary, so "0.13" shows that halves round up.
        assertEquals("0.13", Helper.formatNumber(0.125));
        assertEquals("3.00", Helper.formatNumber("3"));
        assertEquals(-12.1, Double.valueOf(Helper.formatNumber(-12.1)), 0);
        assertEquals("33.3", Helper.formatNumberByLen(100.0 / 3, 1));
    }

    @Test
    public void uuidsGrowAndKeepTheirLength() {
        long a = Helper.uuid();
        long b = Helper.uuid();
        assertTrue(b > a);
        assertEquals(14, String.valueOf(a).length());
        // A 14-digit id times 10000 has at most 18 digits, which is below Long.MAX_VALUE (about
        // 9.2e18), so the product stays positive.
        assertTrue(a * 10000 > 0);
    }
}
