/*
 * An empty event that only tells the receiver to dismiss its loading dialog.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class LoadingEndEvent extends BaseEvent
{
    /**
     * 关闭首页的LoadingDialog的事件
     */
}
