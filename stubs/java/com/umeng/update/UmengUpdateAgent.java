/*
 * Stand-in for the umeng update SDK (com.umeng.update.UmengUpdateAgent): update is a service that
 * is not rebuilt. A check always answers "no update" (status 1) on the main thread; nothing is
 * asked of any server.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void forceUpdate(Context context) {
        final UmengUpdateListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    /** Never reached: no update is ever found. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
