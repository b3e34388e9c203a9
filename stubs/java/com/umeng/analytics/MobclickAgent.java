/*
 * Stand-in for the umeng analytics SDK (com.umeng.analytics.MobclickAgent): analytics is a
 * service that is not rebuilt. The calls are accepted and nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
