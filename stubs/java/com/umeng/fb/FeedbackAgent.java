/*
 * Stand-in for the umeng feedback SDK (com.umeng.fb.FeedbackAgent): feedback is a service that is
 * not rebuilt. The user info is kept for the running process, nothing is sent and no feedback
 * screen exists: opening it only tells the user so.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static UserInfo userInfo;

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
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

    /** The feedback service is not rebuilt: no screen opens, a toast says so. */
    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "feedback service not available");
        Toast.makeText(context, "意见反馈服务不可用", Toast.LENGTH_SHORT).show();
    }
}
