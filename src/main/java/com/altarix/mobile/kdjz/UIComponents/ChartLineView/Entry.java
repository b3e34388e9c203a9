/*
 * Holds one chart point. LineChart places it at getPixelX(xIndex) and getPixelY(val), and finds it
 * again for a highlight by matching xIndex.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

/**
 * One point of a line: its value and the x index (the slot among the chart's x labels).
 */
public class Entry {
    private float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + xIndex + " val: " + val;
    }
}
