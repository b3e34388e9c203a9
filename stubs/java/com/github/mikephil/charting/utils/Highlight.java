// Stand-in for the chart library's Highlight (not served by any registry): which entry (x index)
// of which data set is selected.
package com.github.mikephil.charting.utils;

public class Highlight {
    private int xIndex;
    private int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
