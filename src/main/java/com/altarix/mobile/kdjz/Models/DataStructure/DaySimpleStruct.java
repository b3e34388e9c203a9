/*
 * Holds one calendar day and packs it into ints and back. dayBetweenDateInteger unpacks two such
 * ints with IntegerToStruct and subtracts their UTC day numbers.
 */
package com.altarix.mobile.kdjz.Models.DataStructure;

import java.util.Calendar;

/**
 * A calendar day: year, month (0-based as in Calendar.MONTH) and day of month.
 * <p>
 * Days are also kept as ints in two encodings:
 * <ul>
 * <li>toInteger: year * 10000 + month * 100 + day, i.e. yyyyMMdd - 100 (8 digits);</li>
 * <li>timeline header ids (DataCenter.getRecordsAllId / getRecordsLineTimeUnit): year * 100000 +
 * month * 1000 + day * 10 + a marker digit (9 digits).</li>
 * </ul>
 * IntegerToStruct reads both, telling them apart by their length.
 */
public class DaySimpleStruct {
    private int year;
    private int month;
    private int date;

    public DaySimpleStruct(int year, int month, int date) {
        this.year = year;
        this.month = month;
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }

    /**
     * Example: year 2000, month 4 (May), day 7 gives 20000407. Because the month is 0-based, these
     * values sort in day order but don't read as the printed date.
     */
    public static int toInteger(int year, int month, int date) {
        return year * 10000 + month * 100 + date;
    }

    public static DaySimpleStruct IntegerToStruct(int value) {
        // Nine or more digits means a header id. For example, 200004071 gives year 2000, month
        // 4071 / 1000 = 4 and day 71 / 10 = 7, and the marker digit is dropped.
        if (value >= 100000000) {
            return new DaySimpleStruct(value / 100000, value % 100000 / 1000, value % 1000 / 10);
        }
        return new DaySimpleStruct(value / 10000, value % 10000 / 100, value % 100);
    }

    /**
     * Days from start to end, both given as toInteger values; negative when end is earlier.
     */
    public static int dayBetweenDateInteger(int end, int start) {
        // Both go through IntegerToStruct, so header ids work here too. Example: end 20000501 (1
        // June) and start 20000430 (30 May) give 2, since May has 31 days.
        DaySimpleStruct e = IntegerToStruct(end);
        DaySimpleStruct s = IntegerToStruct(start);
        return (int) (toDayNumber(e) - toDayNumber(s));
    }

    /** Days since 1970-01-01 of the given day, free of time zone and daylight saving. */
    private static long toDayNumber(DaySimpleStruct d) {
        Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        // clear() zeroes the time-of-day fields, so the instant is midnight UTC, and dividing by
        // the 86400000 ms in a day yields a whole day count.
        c.clear();
        c.set(d.year, d.month, d.date);
        return c.getTimeInMillis() / 86400000L;
    }
}
