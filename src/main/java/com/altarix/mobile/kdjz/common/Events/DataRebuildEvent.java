package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 数据库已经重建完毕的事件。通知之前的各种View重新加载数据
 */
public class DataRebuildEvent extends BaseEvent
{
}
