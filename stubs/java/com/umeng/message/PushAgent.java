/*
 * Stand-in for the umeng push SDK (com.umeng.message.PushAgent): push is a service that is not
 * rebuilt. Nothing registers and no message arrives.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }
}
