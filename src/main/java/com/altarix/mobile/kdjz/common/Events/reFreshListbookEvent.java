package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 添加删除账本，或者对于账本进行排序的事件
 */
public class reFreshListbookEvent extends BaseEvent
{
}
