/*
 * Collects static helpers used across the app: build and device facts, rising ids, toasts and
 * soft-keyboard control, money formatting, week and accounting-month time ranges, storage paths,
 * network state, input checks and account ordering. Helpers without a Context parameter all go
 * through context(), so they follow whatever ctx was assigned last. The device key, the
 * main-thread Handler and the debuggable flag are cached in static fields, and the methods that
 * fill the first two are synchronized. The date methods build on cycleStart and rely on Calendar's
 * lenient rollover, so a month of -1 or 12 moves into the neighbouring year.
 */
package com.altarix.mobile.kdjz.Helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * App-wide helpers. Months are 0-based (Calendar.MONTH) everywhere. The methods without a Context
 * use ctx (the main screen), or the application while ctx is not set yet.
 */
public class Helper {
    private static final String TAG = "Helper";

    /**
     * Public and reassignable; every Context-less helper here, toasts and display metrics
     * included, uses the value current at the time of the call.
     */
    public static Context ctx;
    /** Set while an intent is being started; further starts wait until it is cleared. */
    public static boolean IsStartIntent = false;
    /** How long (ms) IsStartIntent stays set after a start. */
    public static long StopTime = 500;
    /** The app's files folder. */
    public static String APP_DATA_PATH;
    /** The app's folder on external storage (camera photos in its "photo" folder, backups). */
    public static String COMPANY_FILE_PATH = Environment.getExternalStorageDirectory() + "/Altarix";

    /**
     * Stays false until updateDebuggable has run, whatever the build.
     */
    private static boolean debuggable = false;
    /**
     * Cached device key; the first getDeviceId call fills it and it is kept for the life of the
     * process.
     */
    private static String deviceId;
    /**
     * Last id handed out by uuid(); it is only read and written inside that synchronized method.
     */
    private static long lastUuid = 0;
    private static Handler mainHandler;

    private static Context context() {
        return ctx != null ? ctx : BaseApplication.getInstance();
    }

    /* ---------------------------------------------------------------- build and environment */

    public static void updateDebuggable(Context context) {
        debuggable = isDebuggable(context);
    }

    /** The value updateDebuggable read last. */
    public static boolean isDebuggable() {
        return debuggable;
    }

    public static boolean isDebuggable(Context context) {
        // FLAG_DEBUGGABLE mirrors the manifest's android:debuggable, which debug builds set by
        // default.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True while a test monkey is driving the UI. */
    public static boolean IsMonkey(Context context) {
        return ActivityManager.isUserAMonkey();
    }

    /** versionName of the app. */
    public static String getVersion() {
        Context c = context();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A meta-data value of the manifest's application element, as text (null when absent). */
    public static String getManifestValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest has no meta-data at all. Checking get(key) first
            // keeps String.valueOf from turning a missing key into the text "null".
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            // Numeric meta-data comes back as a number, so String.valueOf gives its decimal text;
            // for example, the integer 12345 becomes "12345".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceId() {
        return getDeviceId(context());
    }

    /**
     * The key of this installation, sent to the server as device_key: made once and kept in
     * SharedPreferences.
     */
    public static synchronized String getDeviceId(Context context) {
        // Checked under the class lock so that two threads cannot each create and store a
        // different key on first use.
        if (deviceId == null) {
            SharedPreferences prefs = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
            deviceId = prefs.getString("deviceId", null);
            if (deviceId == null) {
                // Random UUID with its four hyphens removed, which leaves 32 lowercase hex
                // characters.
                deviceId = UUID.randomUUID().toString().replace("-", "");
                // commit is synchronous, so the key is on disk before it is returned and the next
                // process start reads the same value.
                prefs.edit().putString("deviceId", deviceId).commit();
            }
        }
        return deviceId;
    }

    /* ---------------------------------------------------------------- ids and threads */

    /**
     * A new id: the current time in ms times 10 plus a counter digit (14 digits), each larger than
     * the one before.
     */
    public static synchronized long uuid() {
        long id = System.currentTimeMillis() * 10;
        // Two calls in the same millisecond T give T*10 and then T*10+1. Beyond ten calls in one
        // millisecond, the ids run into the values of the following milliseconds, but every id is
        // still larger than the last.
        if (id <= lastUuid) {
            id = lastUuid + 1;
        }
        lastUuid = id;
        return id;
    }

    /** Whether the caller runs on the main thread; logs a warning when it does. */
    public static boolean isMainThread() {
        boolean isMain = Looper.myLooper() == Looper.getMainLooper();
        if (isMain) {
            // The Throwable is never thrown; it only carries the caller's stack into the log so
            // the call site can be found.
            Log.w(TAG, "database work on the main thread", new Throwable());
        }
        return isMain;
    }

    /** Whether threadName is the main thread's name. */
    public static boolean isMainThread(String threadName) {
        // Compares names only, so any thread carrying the main thread's name also matches.
        return Looper.getMainLooper().getThread().getName().equals(threadName);
    }

    public static String throwableToString(Throwable t) {
        StringWriter sw = new StringWriter();
        // printStackTrace also prints the cause chain, and a StringWriter needs no closing.
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /* ---------------------------------------------------------------- UI */

    public static void showToast(String text) {
        showToast(text, context());
    }

    /** Shows a short toast; from another thread it is shown on the main thread. */
    public static void showToast(final String text, final Context context) {
        // Toast needs a Looper on the calling thread. From other threads the toast is posted
        // instead, so this returns before it shows.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Built once on the main Looper; synchronized so that concurrent first calls share the same
     * instance.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static int dip2px(float dpValue) {
        return Controller.dip2px(context(), dpValue);
    }

    public static int dip2px(Context context, int dpValue) {
        return Controller.dip2px(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same round-half-up as dip2px: 300 px at density 3.0 is 100 dp, and 301 px is
        // 100.33 + 0.5, truncated to 100.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getDisplayWidth() {
        return Controller.getDisplayWidth(context());
    }

    public static int getDisplayHeight() {
        return Controller.getDisplayHeight(context());
    }

    public static int getDisplayHeight(Activity activity) {
        return Controller.getDisplayHeight(activity);
    }

    /** Screen height without the status bar. */
    public static int getDisplayHeightReduseSystemHigh() {
        // context() is typed Context, so this call reaches the private overload directly.
        return getDisplayHeightReduseSystemHigh(context());
    }

    public static int getDisplayHeightReduseSystemHigh(Activity activity) {
        // The cast selects the private Context overload; without it this method would call itself.
        return getDisplayHeightReduseSystemHigh((Context) activity);
    }

    private static int getDisplayHeightReduseSystemHigh(Context context) {
        int statusBar = 0;
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, and then
        // nothing is subtracted. When it exists the status bar is removed, for example 1920 - 72 =
        // 1848 px.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBar = context.getResources().getDimensionPixelSize(id);
        }
        return Controller.getDisplayHeight(context) - statusBar;
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Hides the soft keyboard shown for view's window. */
    public static void HideKeyboard(View view) {
        // The view must be attached so that it has a window token to hide the keyboard for.
        imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the soft keyboard of the activity behind context, whichever view has the focus. */
    public static void hideKeyboardForced(Context context) {
        Context c = context;
        // Unwraps ContextWrapper layers, such as a themed wrapper, until an Activity appears; a
        // context with no activity underneath leaves the keyboard as it is.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            View focus = activity.getCurrentFocus();
            // With nothing focused, the decor view supplies the token, since it belongs to the
            // same window.
            View view = focus != null ? focus : activity.getWindow().getDecorView();
            imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardForcedByview(Activity activity, View view) {
        imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void closeKeyBoard(Context context, View view) {
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses view and shows the soft keyboard for it. */
    public static void showKeyboardImmediate(View view, Context context) {
        // Takes focus first, since the input method opens for the view that holds focus.
        view.requestFocus();
        imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Like showKeyboardImmediate, once the view's window has had time to show (300 ms). */
    public static void showKeyboardDelay(final View view, final Context context) {
        // Runs on the main thread through the view's own queue.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardImmediate(view, context);
            }
        }, 300);
    }

    /* ---------------------------------------------------------------- numbers */

    /** Money text: two decimals, no grouping, so that Double.valueOf reads it back. */
    public static String formatNumber(double number) {
        return formatNumberByLen(number, 2);
    }

    public static String formatNumber(String number) {
        // Double.valueOf throws NumberFormatException for non-numeric text and
        // NullPointerException for null.
        return formatNumber(Double.valueOf(number));
    }

    /** number rounded half up to len decimals, no grouping. */
    public static String formatNumberByLen(double number, int len) {
        // Going through Double.toString keeps the short decimal form: 2.675 stays "2.675" and
        // rounds to "2.68", while new BigDecimal(2.675) would hold the binary value just below and
        // give "2.67". HALF_UP rounds away from zero, so -1.005 gives "-1.01", and toPlainString
        // prints 1.0E7 as "10000000.00".
        return new BigDecimal(Double.toString(number)).setScale(len, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /* ---------------------------------------------------------------- time */

    public static long getOneDayMSec() {
        // This is 86,400,000 ms; a day with a daylight-saving change is an hour longer or shorter
        // than this.
        return 24L * 60 * 60 * 1000;
    }

    /** Number of days of month (0-based) in year. */
    public static int getDayInMon_(int month, int year) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time, so only year and month count: February gives 29 in a
        // leap year and 28 otherwise.
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Day of the week with Monday = 1 ... Sunday = 7. */
    public static int getTrueDayOfWeek(Calendar calendar) {
        // Calendar numbers Sunday 1 to Saturday 7; (n + 5) % 7 + 1 maps Monday 2 to 1 and Sunday 1
        // to 7.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /** [Monday 00:00, Sunday 23:59:59.999] of the week that holds ms. */
    public static long[] getWeekTimeRange(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        startOfDay(c);
        // Sets midnight first, then steps back to Monday: a Wednesday (3) moves 1 - 3 = -2 days,
        // and a Monday moves 0 days.
        c.add(Calendar.DATE, 1 - getTrueDayOfWeek(c));
        long start = c.getTimeInMillis();
        c.add(Calendar.DATE, 7);
        // Next Monday 00:00 minus 1 ms is the last instant of Sunday. add works in calendar days,
        // so a week with a clock change still runs from Monday to Sunday.
        return new long[]{start, c.getTimeInMillis() - 1};
    }

    /**
     * The accounting month of a book whose months begin on day dateStart (1..28, or -1 for the
     * last day of the month): [start 00:00, the next start - 1 ms]. It is the one that begins in
     * month of year, or, when that beginning is still to come, the one before it (the running
     * one), so two neighbouring months can give the same range.
     */
    public static long[] getMonTimeRange(int year, int month, int dateStart) {
        return getMonTimeRange(year, month, dateStart, false);
    }

    /**
     * As getMonTimeRange(year, month, dateStart), but with isFixedMonth true always the accounting
     * month that begins in month of year, even when that is still to come.
     */
    public static long[] getMonTimeRange(int year, int month, int dateStart, boolean isFixedMonth) {
        Calendar start = cycleStart(year, month, dateStart);
        // Example with dateStart 10 and month m: before 00:00 on day 10 of m the start lies ahead,
        // so it falls back to day 10 of m - 1. With m = 0, that month -1 rolls over to December of
        // the previous year.
        if (!isFixedMonth && start.getTimeInMillis() > System.currentTimeMillis()) {
            start = cycleStart(year, month - 1, dateStart);
        }
        // The end follows the chosen start's normalised year and month, so it moves along with a
        // fallback. With dateStart -1 the range runs from one month's last day to the next month's
        // last day minus 1 ms.
        Calendar next = cycleStart(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, dateStart);
        return new long[]{start.getTimeInMillis(), next.getTimeInMillis() - 1};
    }

    /** The calendar month of day: [1st 00:00, last day 23:59:59.999]. */
    public static long[] getMonTimeRange(DaySimpleStruct day) {
        return getMonTimeRange(day.getYear(), day.getMonth(), 1, true);
    }

    /** 00:00 of day dateStart (-1: the last day) of month (may run past 0..11) of year. */
    private static Calendar cycleStart(int year, int month, int dateStart) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Day 1 is set first so that getActualMaximum reads the target month, which the lenient
        // Calendar has already rolled over; for example, month 12 becomes January of year + 1.
        c.set(year, month, 1);
        int day = dateStart == -1 ? c.getActualMaximum(Calendar.DAY_OF_MONTH) : dateStart;
        // The day must fit the month: 1..28 always does, and -1 was turned into 28..31 above.
        c.set(Calendar.DATE, day);
        return c;
    }

    /**
     * Whether today still belongs to the accounting month that began in the previous calendar
     * month, i.e. today's day is before the book's start day (dateStart as in getMonTimeRange).
     */
    public static boolean isTodayInThisCycle(int dateStart) {
        Calendar now = Calendar.getInstance();
        Calendar thisStart = cycleStart(now.get(Calendar.YEAR), now.get(Calendar.MONTH), dateStart);
        // Compares full timestamps. With dateStart 10, any moment on days 1 to 9 is before 00:00
        // of the 10th and gives true, and from the 10th onward it gives false; with -1 it is true
        // on every day but the last.
        return now.getTimeInMillis() < thisStart.getTimeInMillis();
    }

    private static void startOfDay(Calendar c) {
        // Only the time-of-day fields are zeroed, in the calendar's time zone; the date stays as
        // it is.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    public static String getTime(Date date, String format) {
        return NoticeUtil.getTime(date, format);
    }

    /** "2024/5/1-2024/5/31"; a range within one day gives just that day. */
    public static String getRangeTimeFormatString(long start, long end) {
        String s = getTime(new Date(start), "yyyy/M/d");
        String e = getTime(new Date(end), "yyyy/M/d");
        // Compares formatted days, so 00:00 to 23:59:59.999 of one day yields one date, while an
        // end at the next midnight yields two.
        return s.equals(e) ? s : s + "-" + e;
    }

    /** "2024-5-10~2024-6-9". */
    public static String getRangeTimeString(long start, long end) {
        return getTime(new Date(start), "yyyy-M-d") + "~" + getTime(new Date(end), "yyyy-M-d");
    }

    /** The text shown for a range picked as two "yyyy-MM-dd" dates (see getRangeTimeFormatString). */
    public static String getOutputDate(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return getRangeTimeFormatString(format.parse(start).getTime(), format.parse(end).getTime());
        } catch (ParseException e) {
            // Only unparseable text reaches here; the raw texts are then joined with "-" as given.
            return start + "-" + end;
        }
    }

    /** The reminder lead time (ms) of a stored alert_offset: "no" is -1 (no reminder), others an advance label. */
    public static long getAdvanceTime(String alertOffset) {
        // The two overloads map in opposite directions, so a value stored with one reads back with
        // the other; everything except "no" and ADVANCE_NO is left to NoticeData.
        return "no".equals(alertOffset) ? NoticeData.ADVANCE_NO : NoticeData.getAdvanceTime(alertOffset);
    }

    /** The alert_offset stored for a reminder lead time (ms): "no" for -1, else its advance label. */
    public static String getAdvanceTime(long ms) {
        return ms == NoticeData.ADVANCE_NO ? "no" : NoticeData.getAdvanceTime(ms);
    }

    /** False from 24 to 26 December, the Christmas days; true on all other days. */
    public static boolean isOutOfChristmasDay() {
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DATE);
        // Calendar.DECEMBER is 11, and the day is taken in the device's current time zone.
        return !(now.get(Calendar.MONTH) == Calendar.DECEMBER && day >= 24 && day <= 26);
    }

    /** Times below 10^11 are taken as seconds (the server's unit), larger ones as ms. */
    private static final long SECONDS_LIMIT = 100000000000L;

    public static long changeTimeForceToSecond(long time) {
        // Example: 1,700,000,000 stays as it is, while 1,700,000,000,000 is at or above 10^11 and
        // becomes 1,700,000,000, with the milliseconds dropped by integer division.
        return time >= SECONDS_LIMIT ? time / 1000 : time;
    }

    public static long changeTimeForceToMillisecond(long time) {
        // The inverse: 1,700,000,000 becomes 1,700,000,000,000, and values at or above the limit
        // pass through unchanged.
        return time < SECONDS_LIMIT ? time * 1000 : time;
    }

    /* ---------------------------------------------------------------- files and network */

    public static void createCompanyDir() {
        // mkdirs returns false both on failure and when the folder already exists, so its result
        // is not a failure signal.
        new File(COMPANY_FILE_PATH).mkdirs();
    }

    /** Full path of a picture the app keeps by file name (in its files folder). */
    public static String getFullBitmapPath(String fileName) {
        // Builds the path only; the file need not exist.
        return context().getFilesDir().getAbsolutePath() + "/" + fileName;
    }

    /** The file name at the end of a path. */
    public static String getPhotoNameInFilePath(String path) {
        // With no '/', lastIndexOf gives -1, so the whole text is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isNetworkConnected() {
        return isNetworkConnected(context());
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no active network, and isConnected also rules
        // out a network that is still connecting.
        return info != null && info.isConnected();
    }

    /** Whether the active network is connected and of type (ConnectivityManager.TYPE_*). */
    public static boolean isNetworkType(Context context, int type) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // For example, type TYPE_WIFI gives true only while Wi-Fi is the active connected network.
        return info != null && info.isConnected() && info.getType() == type;
    }

    /* ---------------------------------------------------------------- checks and data */

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** An 11-digit mobile number beginning with 1. */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /** Sorts the accounts by orderIndex, in place, and returns the same list. */
    public static List<Account> AccountSort(List<Account> accounts) {
        Collections.sort(accounts, new Comparator<Account>() {
            @Override
            public int compare(Account a, Account b) {
                // Collections.sort is stable, so accounts with equal orderIndex keep their
                // relative order; comparing rather than subtracting cannot overflow.
                return a.orderIndex < b.orderIndex ? -1 : (a.orderIndex == b.orderIndex ? 0 : 1);
            }
        });
        return accounts;
    }
}
