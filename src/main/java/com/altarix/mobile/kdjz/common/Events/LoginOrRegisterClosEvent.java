/*
 * Carries a head image URL string that stays empty unless the sender sets it.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 关闭登录或注册的Activity事件
 */
public class LoginOrRegisterClosEvent extends BaseEvent {
    public String headUrl = "";
}
