/*
 * A marker event without data that triggers the shaking effect on a selected book.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class StartBooksShineEvent extends BaseEvent
{
    //账本选中时的摇动效果的事件
}
