/*
 * Counts a month's days by building day 1 of it as a GregorianCalendar and taking the actual
 * maximum day, so month 1 of 2024 gives 29.
 */
package com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarUtils {

    /**
     * Number of days of a month.
     *
     * @param month 0 (January) to 11 (December), as in Calendar
     * @param year  the year, for February of leap years
     */
    public static int getDaysInMonth(int month, int year) {
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
