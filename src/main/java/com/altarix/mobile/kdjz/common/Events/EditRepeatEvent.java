package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更改重复方式的事件。
 */
public class EditRepeatEvent extends BaseEvent
{
}
