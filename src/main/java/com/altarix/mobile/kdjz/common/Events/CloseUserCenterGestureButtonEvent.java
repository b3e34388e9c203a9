/*
 * An empty event; its type alone starts the shrinking exit animation.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class CloseUserCenterGestureButtonEvent extends BaseEvent
{
    /**
     * 通知手势登录Activity退出缩小动画
     */
}
