/*
 * Stores x-axis options that the chart reads for its labels: the position, how many labels to skip
 * and whether labels are drawn.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

/**
 * The x labels: one slot per x value of the data, every (labelsToSkip + 1)-th label written.
 */
public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    XAxisPosition position = XAxisPosition.BOTTOM;
    int labelsToSkip = 0;
    boolean drawLabels = true;

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setLabelsToSkip(int count) {
        // Negative counts become 0, so every label is written.
        labelsToSkip = Math.max(0, count);
    }

    public void setPosition(XAxisPosition pos) {
        position = pos;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }
}
