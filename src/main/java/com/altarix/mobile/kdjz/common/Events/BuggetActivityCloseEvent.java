/*
 * Carries the current budget amount in a public double that starts at 0.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class BuggetActivityCloseEvent extends BaseEvent {
    public double curBudget = 0;

    public BuggetActivityCloseEvent() {
    }
}
