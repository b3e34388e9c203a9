/*
 * Stand-in for the umeng social SDK's single-sign-on handler (com.umeng.socialize.sso.UMSsoHandler):
 * no platform client is ever installed, so no sign-in is started and a returning result finds
 * nothing pending.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.controller.UMServiceFactory;

public abstract class UMSsoHandler {

    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isClientInstalled() {
        return false;
    }

    public void addToSocialSDK() {
        UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().setSsoHandler(this);
    }

    /** No sign-in was started, so there is nothing to finish. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
