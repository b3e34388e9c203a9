/*
 * Stand-in for the umeng social SDK's WeChat handler (com.umeng.socialize.weixin.controller.UMWXHandler).
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(5668);
    }

    /** No sign-in happens, so there is no token to refresh. */
    public void setRefreshTokenAvailable(boolean available) {
    }
}
