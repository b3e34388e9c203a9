/*
 * Names the point LineChart highlights. nearest builds one from a touch, and the chart then looks
 * up the entry by data set index first, then by x index.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

/**
 * The highlighted point: its x index and the index of its data set.
 */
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
