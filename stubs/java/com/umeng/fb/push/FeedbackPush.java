/*
 * Stand-in for the umeng feedback SDK's reply push (com.umeng.fb.push.FeedbackPush): push is a
 * service that is not rebuilt. No reply ever arrives.
 */
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

    private static FeedbackPush instance;

    private FeedbackPush() {
    }

    public static synchronized FeedbackPush getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackPush();
        }
        return instance;
    }

    public void init(boolean showNotification) {
    }

    public void enable() {
    }
}
