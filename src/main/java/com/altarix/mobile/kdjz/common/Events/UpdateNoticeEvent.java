package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 账单推送的事件
 */
public class UpdateNoticeEvent extends BaseEvent
{
}
