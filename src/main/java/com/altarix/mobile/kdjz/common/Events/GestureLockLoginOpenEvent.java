/*
 * A data-free event whose type alone starts the enlarging entry animation.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class GestureLockLoginOpenEvent extends BaseEvent
{
    /**
     * 通知手势登录Activity进入放大动画。
     */
}
