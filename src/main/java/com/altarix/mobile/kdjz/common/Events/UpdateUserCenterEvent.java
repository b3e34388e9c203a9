/*
 * An event without fields, so the receiver decides itself what to reload and redraw.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateUserCenterEvent extends BaseEvent
{

    /**
     * 通知{@link com.altarix.mobile.kdjz
     * .view.Activity.UserCenterActivity}更新数据库和UI更新
     */
}
