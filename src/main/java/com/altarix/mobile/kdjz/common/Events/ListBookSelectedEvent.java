/*
 * Wraps one ListBook handed over at construction in the public mBook field, stored exactly as
 * given.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 传递已经挑选好的账本(滑动形式)
 */
public class ListBookSelectedEvent extends BaseEvent {
    public ListBook mBook;

    public ListBookSelectedEvent(ListBook b) {
        this.mBook = b;
    }
}
