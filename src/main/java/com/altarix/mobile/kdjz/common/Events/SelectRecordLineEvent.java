package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 再Activity退出后需要响应的事件。一般更新MainActivity的底部状态栏选择，
 * 以得到更新后的记录单模板。这里主要是RecordAddSelectActivity
 */
public class SelectRecordLineEvent extends BaseEvent
{
}
