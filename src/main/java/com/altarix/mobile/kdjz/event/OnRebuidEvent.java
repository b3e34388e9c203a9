/*
 * Event that marks the start and the end of a local data rebuild through its single flag.
 */
package com.altarix.mobile.kdjz.event;

/**
 * Posted with true when the local data starts being rebuilt and with false when it is done.
 */
public class OnRebuidEvent extends BaseEvent {
    public boolean mIsRebuild;

    public OnRebuidEvent(boolean isRebuild) {
        this.mIsRebuild = isRebuild;
    }
}
