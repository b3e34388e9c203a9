/*
 * A marker event with no fields, signalling that chart data can be reloaded.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateReportEvent extends BaseEvent
{
    //可以更新图表数据的事件
}
