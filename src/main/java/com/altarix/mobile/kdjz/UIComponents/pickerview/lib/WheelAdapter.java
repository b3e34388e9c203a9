/*
 * Describes the items a wheel draws: how many there are, the text for each index, and the longest
 * length for sizing.
 */
package com.altarix.mobile.kdjz.UIComponents.pickerview.lib;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter {
    int getItemsCount();

    /** Text of the item at that index, or null outside the range. */
    String getItem(int index);

    /** Length of the longest item, in characters: the wheel's width follows it. */
    int getMaximumLength();
}
