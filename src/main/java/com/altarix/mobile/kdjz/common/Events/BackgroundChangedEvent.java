/*
 * An empty event; subscribers learn only that the background now differs.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class BackgroundChangedEvent extends BaseEvent {
    /**
     * 通知背景已经发生改变，需要更新UI
     */
}
