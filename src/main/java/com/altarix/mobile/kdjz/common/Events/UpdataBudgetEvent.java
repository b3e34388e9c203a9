package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新预算的事件
 */
public class UpdataBudgetEvent extends BaseEvent
{
}
