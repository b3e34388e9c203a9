/*
 * Carries one int date, given at construction and kept in a public field.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class ChangeDateStartEvent extends BaseEvent {
    public int date;

    public ChangeDateStartEvent(int date) {
        this.date = date;
    }
}
