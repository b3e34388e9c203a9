/*
 * Stand-in for the umeng social SDK's QQ handler (com.umeng.socialize.sso.UMQQSsoHandler).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5658);
    }
}
