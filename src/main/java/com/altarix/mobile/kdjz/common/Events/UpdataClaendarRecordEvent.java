package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新日历界面数据的事件
 */
public class UpdataClaendarRecordEvent extends BaseEvent
{
}
