package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新记账页UI的事件
 */
public class UpdateCurFragmentEvent extends BaseEvent
{
}
