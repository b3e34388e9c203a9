package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新汇率变化后UI的事件
 */
public class UpdataExchangeEvent extends BaseEvent
{
}
