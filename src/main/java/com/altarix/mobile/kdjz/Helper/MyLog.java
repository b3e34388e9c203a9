/*
 * Sends each message to Logcat at debug level under the tag MyLog.
 */
package com.altarix.mobile.kdjz.Helper;

import android.util.Log;

/**
 * Log of the steps a user takes.
 */
public class MyLog {
    public static void addLog(String log) {
        Log.d("MyLog", log);
    }
}
