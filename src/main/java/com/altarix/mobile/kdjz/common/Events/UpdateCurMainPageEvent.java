/*
 * An event with no fields, so receivers get only the signal and no data.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateCurMainPageEvent extends BaseEvent {

    /**
     * 更新主页背景图片的事件
     */
}
