package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 关闭设置页的事件
 */
public class ConfigCloseEvent  extends  BaseEvent
{
}
