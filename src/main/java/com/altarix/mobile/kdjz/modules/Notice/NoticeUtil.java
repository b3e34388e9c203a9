/*
 * Date helpers for reminders. They format dates, count whole days from today's midnight, and
 * compute the next date that falls on a given month-day or weekday. They also parse date strings
 * with an optional time of day added. Some methods use a fixed GMT+8 calendar from getCalendar,
 * while the formatters and DateToMMDD use the device's default time zone.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NoticeUtil {
    /**
     * These match java.util.Calendar's DAY_OF_WEEK values, so they can be passed straight to
     * getNextDayByWeek.
     */
    public final static int SUNDAY = 1;
    public final static int MONDAY = 2;
    public final static int TUESDAY = 3;
    public final static int WEDNESDAY = 4;
    public final static int THURSDAY = 5;
    public final static int FRIDAY = 6;
    public final static int SATURDAY = 7;

    public static String DateToMMDD(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar months start at 0, hence the +1. Single digits get a leading zero, so March 5
        // becomes "03月05日".
        String mm = String.valueOf(calendar.get(Calendar.MONTH)+1);
        String dd = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if(mm.length() == 1)
            mm = "0"+mm;
        if(dd.length() == 1)
            dd = "0"+dd;


        return mm+"月"+dd+"日";
    }

    public static int DifferOfToday(long millis) {
        int day = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Integer division truncates toward zero before abs is applied. For example, a time 36
        // hours before midnight gives 1, and a time 12 hours after midnight gives 0.
        day = (int) ((calendar.getTimeInMillis() - millis) / (86400000));
        return Math.abs(day);
    }

    /**
     * 获取一个中国时区的Calendar
     *
     * @return
     */

    public static Calendar getCalendar() {
        // A fixed GMT+8 offset with the English locale, so results do not depend on the device's
        // time zone.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.ENGLISH);
    }

    public static Calendar getCalendarByLong(long offset) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(offset);
        return calendar;
    }

    /**
     * 获取指定月日的下次执行日期
     *
     * @param month
     * @param day   若该日期早于当前时间，则加1年
     * @return
     */
    public static Calendar getNextDayByMonth(int month, int day) {
        Calendar calendar = getCalendar();

        // The current year and time of day are kept. If that moment has already passed this year,
        // the result moves one year ahead; for example, asked in June for March 10, it returns
        // March 10 of next year.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        if (calendar.before(getCalendar())) {
            calendar.add(Calendar.YEAR, 1);
        }
        return calendar;
    }

    /**
     * @param week 2为一周的第一天，1则为周末。
     */
    public static Calendar getNextDayByWeek(long startTime, int week) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(startTime);

        // Worked example: for a Wednesday start (4) and Monday target (2), gaps is 2, so 5 days
        // are added. For a Friday target (6), gaps is -2, so 2 days are added. When the days
        // match, gaps is 0 and the date stays the same.
        int gaps = calendar.get(Calendar.DAY_OF_WEEK) - week;
        if (gaps > 0) {
            calendar.add(Calendar.DAY_OF_MONTH, 7 - gaps);
        } else
            calendar.add(Calendar.DAY_OF_MONTH, -gaps);
        return calendar;
    }

    /**
     * @param dateAndTime 日期字符串，"无"表示当前时间
     * @param basic       日期格式
     * @param withHms     是否加上当前的时分秒
     * @return
     */

    public static long getTime(String dateAndTime, String basic, boolean withHms) {
        Calendar calendar = Calendar.getInstance();
        long ext_Time = 0;
        if (withHms) {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int mills = calendar.get(Calendar.MILLISECOND);
            // Milliseconds elapsed since local midnight right now, added onto the parsed date's
            // time.
            ext_Time = (hour * 3600 + minute * 60 + second) * 1000 + mills;
        }
        long dataTemp = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat(basic);

        try {
            Date date;
            if (dateAndTime.equals("无")) {
                date = new Date();
            } else {
                // On a ParseException the parsed part stays 0, so the result is only the
                // time-of-day offset, or 0 when withHms is false.
                date = dateFormat.parse(dateAndTime);
            }
            dataTemp = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(0);
        calendar1.getTime();
        Date da2 = new Date(dataTemp + ext_Time);
        Logger.d("getTime :" + getTime(da2, "yyyy--MM--dd HH:mm:ss"));
        return dataTemp + ext_Time;
    }

    public static String getTime(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static String getHHmm(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(new Date(time));
    }

    public static String getDate(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        return dateFormat.format(new Date(time));
    }

    //判断给定时间是否早于此刻
    public static boolean isBeforeToday(long time) {
        // This compares against the current instant, not the start of today, so an earlier time on
        // the same day also counts.
        if ((System.currentTimeMillis()) > time) {
            return true;
        } else
            return false;
    }

    //判断给定时间是否是当天
    public static boolean isToDay(long time) {
        // Both times are formatted in the default time zone, so a match means the same calendar
        // day there.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (format.format(new Date(System.currentTimeMillis())).equals(
                format.format(new Date(time)))) {
            return true;
        }
        return false;
    }

    /**
     * 获取该时间是当月的第几天
     */
    public int getDayOfMonth(long time) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取该时间是当年的第几天
     */
    public int getDayOfYear(long time) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static String getTodayTime() {
        // Example output: "(03月/05日 14:30)" for the current moment.
        SimpleDateFormat format = new SimpleDateFormat("(MM月/dd日 HH:mm)");
        return format.format(new Date());
    }

}
