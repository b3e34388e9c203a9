/*
 * A marker event without data that refreshes the unread message display.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class reFreshMessageEvent extends BaseEvent
{
    //未读消息刷新界面
}
