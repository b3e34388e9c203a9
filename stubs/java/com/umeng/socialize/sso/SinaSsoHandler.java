/*
 * Stand-in for the umeng social SDK's Weibo handler (com.umeng.socialize.sso.SinaSsoHandler).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(5650);
    }
}
