/*
 * Callback pair for touch selection: a hit point with its set index and highlight, or a miss.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

/**
 * Told by LineChart when a touch highlights a point, or lands where there is none.
 */
public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
