/*
 * Stores y-axis options for the chart: whether it is shown, whether the range starts at zero,
 * optional fixed ends and how many labels to place.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

/**
 * A value axis: its range (from the data unless fixed) and the labels and grid lines along it.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT
    }

    boolean enabled = true;
    boolean startAtZero = true;
    /**
     * Null until set, which leaves that end to the data.
     */
    Float axisMinValue;
    Float axisMaxValue;
    int labelCount = 6;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** When true the range starts at 0 (or lower, for negative values); else at the data's minimum. */
    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void setLabelCount(int count) {
        // Clamped to 2..25, so 1 becomes 2 and 30 becomes 25.
        labelCount = Math.max(2, Math.min(25, count));
    }
}
