package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 存储每日提醒的时间设置，结束activity的事件
 */
public class
        EveryDayNoticeBackEvent extends BaseEvent {
}
