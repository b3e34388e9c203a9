/*
 * Stand-in for the umeng feedback SDK (com.umeng.fb.FeedbackAgent): feedback is a service that is
 * not rebuilt. The user info is kept for the running process, nothing is sent and no feedback
 * screen exists.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** Nothing is sent. */
    public void updateUserInfo() {
    }

    /** The feedback service is not rebuilt: no screen opens. */
    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "feedback service not available");
    }
}
