/*
 * Produces numeric wheel items on demand from a range, with no list stored.
 */
package com.altarix.mobile.kdjz.UIComponents.pickerview.lib;

/**
 * Wheel items for the numbers min..max, each written with the format (plain when null) and
 * followed by the label, e.g. (1, 12, null, "月") gives "1月" .. "12月".
 */
public class NumericWheelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;
    private String format;
    private String label;

    public NumericWheelAdapter(int minValue, int maxValue, String format, String label) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.label = label == null ? "" : label;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // String.format uses the default locale.
            return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Digits of the larger absolute value, plus the label, plus one for a minus sign: -5..10
        // gives 2 + 1 = 3 before the label, and 1..12 with "月" gives 3.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int length = Integer.toString(max).length() + label.length();
        if (minValue < 0) {
            length++;
        }
        return length;
    }
}
