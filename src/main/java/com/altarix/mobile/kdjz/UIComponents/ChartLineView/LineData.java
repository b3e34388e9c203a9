/*
 * Holds the x labels and line data sets that LineChart draws, replacing null lists with empty
 * ones, and scans all sets for the y extremes.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The x labels (one slot each, whether or not a point sits there) and the lines drawn over them.
 */
public class LineData {
    private List<String> xVals;
    private List<LineDataSet> dataSets;
    /**
     * Shared by every set's value labels; the size is in dp and is scaled by density when drawn.
     */
    int valueTextColor = Color.BLACK;
    float valueTextSize = 9f;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<LineDataSet>() : dataSets;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /**
     * Smallest value over all entries of all sets, so 3, -2 and 7 give -2; with no entries at all
     * it returns 0 instead of the start value, and getYMax mirrors this.
     */
    float getYMin() {
        float min = Float.MAX_VALUE;
        for (LineDataSet set : dataSets) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getVal());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    float getYMax() {
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : dataSets) {
            for (Entry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}
