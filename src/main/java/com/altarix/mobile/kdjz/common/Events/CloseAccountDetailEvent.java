package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 关闭账号详情页的事件
 */
public class CloseAccountDetailEvent extends BaseEvent {
}
