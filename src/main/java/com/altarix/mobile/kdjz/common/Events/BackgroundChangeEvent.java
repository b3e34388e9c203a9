/*
 * An empty event whose type alone asks for the newly set background to be applied.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class BackgroundChangeEvent extends BaseEvent {
    /**
     * 使新设置的背景生效。发出该事件后，会收到{@link BackgroundChangedEvent}事件
     */
}
