/*
 * Creates a feedback agent for the activity and keeps it in a private field; getFeedback is empty,
 * so nothing here uses the agent after construction.
 */
package com.altarix.mobile.kdjz.mainui;

import android.app.Activity;

import com.umeng.fb.FeedbackAgent;

/**
 * 友盟SDK相关: the user feedback agent of the main screen. The feedback service is not rebuilt.
 */
public class UmengSDKCode {
    private final FeedbackAgent agent;

    public UmengSDKCode(Activity aty) {
        agent = new FeedbackAgent(aty);
    }

    /**
     * Asks for new replies to the user's feedback. The feedback service is not rebuilt, so no reply
     * ever arrives and nothing is shown.
     */
    public void getFeedback() {
    }
}
