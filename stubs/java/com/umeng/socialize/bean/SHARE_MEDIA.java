/*
 * Stand-in for the umeng social SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA): the
 * platforms the app names. toString gives the lower-case name the app puts in third-party ids.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, WEIXIN, WEIXIN_CIRCLE;

    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
