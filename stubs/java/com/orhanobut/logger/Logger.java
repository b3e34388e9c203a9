/*
 * Stand-in for com.orhanobut.logger.Logger (the served 1.15 has no static IS_DEBUG switch): the
 * members the app calls, writing through android.util.Log.
 */
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

    /** Nothing is written while false; MainUIActivity sets it from the app's debuggable flag. */
    public static boolean IS_DEBUG = true;

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void d(String message) {
        d(TAG, message, 0);
    }

    public static void d(String message, int methodCount) {
        d(TAG, message, methodCount);
    }

    public static void d(String tag, String message) {
        d(tag, message, 0);
    }

    /** methodCount: how many callers above the call site are added to the message. */
    public static void d(String tag, String message, int methodCount) {
        if (IS_DEBUG) {
            // Written here as one plain Log.d entry, whereas orhanobut Logger draws a bordered
            // block with thread and method lines and splits long messages into chunks.
            Log.d(tag, withCallers(message, methodCount));
        }
    }

    public static void i(String tag, String message) {
        if (IS_DEBUG) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void e(String message) {
        e(TAG, message, 0);
    }

    public static void e(String message, int methodCount) {
        e(TAG, message, methodCount);
    }

    public static void e(String tag, String message) {
        e(tag, message, 0);
    }

    public static void e(String tag, String message, int methodCount) {
        if (IS_DEBUG) {
            Log.e(tag, withCallers(message, methodCount));
        }
    }

    public static void e(Throwable throwable) {
        if (IS_DEBUG) {
            Log.e(TAG, String.valueOf(throwable), throwable);
        }
    }

    private static String withCallers(String message, int methodCount) {
        String text = String.valueOf(message);
        if (methodCount <= 0) {
            return text;
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder(text);
        int shown = 0;
        for (StackTraceElement element : trace) {
            if (shown >= methodCount) {
                break;
            }
            String cls = element.getClassName();
            if (cls.equals(Logger.class.getName()) || cls.startsWith("java.lang.Thread")
                    || cls.startsWith("dalvik.")) {
                continue;
            }
            sb.append("\n    at ").append(element);
            shown++;
        }
        return sb.toString();
    }
}
