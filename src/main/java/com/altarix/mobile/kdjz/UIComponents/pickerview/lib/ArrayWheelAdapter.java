/*
 * Supplies wheel items from a list, each turned into text by String.valueOf.
 */
package com.altarix.mobile.kdjz.UIComponents.pickerview.lib;

import java.util.List;

/**
 * Wheel items from a list, shown with toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private List<T> items;
    /**
     * Returned unchanged by getMaximumLength and not computed from the items; the wheel makes
     * itself at least this many digit widths wide.
     */
    private int length;

    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        // A null element becomes the text "null".
        if (index >= 0 && index < items.size()) {
            return String.valueOf(items.get(index));
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
