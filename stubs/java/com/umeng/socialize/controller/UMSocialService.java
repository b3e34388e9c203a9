/*
 * Stand-in for the umeng social SDK's service (com.umeng.socialize.controller.UMSocialService):
 * third-party sign-in and share are services that are not rebuilt. No platform client is ever
 * installed, so sign-in fails with an error the listener gets, platform info answers an error
 * status, and nothing is shared or sent.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class UMSocialService {

    /** Status given to UMDataListener when the platform was never authorised. */
    public static final int STATUS_NOT_AUTHORIZED = 40000;

    private static final SocializeConfig config = new SocializeConfig();

    private final String descriptor;
    private String shareContent;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(new SocializeException("no " + platform + " client installed"), platform);
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(STATUS_NOT_AUTHORIZED, null);
            }
        });
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    /** Nothing is sent. */
    public void postShare(Context context, SHARE_MEDIA platform) {
        Log.i("UMSocialService", descriptor + ": share to " + platform + " not available: " + shareContent);
    }
}
