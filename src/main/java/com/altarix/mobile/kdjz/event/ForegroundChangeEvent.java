/*
 * Event whose single public flag tells handlers whether the app entered or left the foreground.
 */
package com.altarix.mobile.kdjz.event;

/**
 * Tells whether the app came to the foreground (open true) or left it (open false).
 */
public class ForegroundChangeEvent extends BaseEvent {
    public boolean open;

    public ForegroundChangeEvent(boolean open) {
        this.open = open;
    }
}
