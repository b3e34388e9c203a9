/*
 * Holds the style settings both chart axes share, in package-private fields that LineChart reads
 * directly on each draw. Changes therefore show at the next redraw without any call to the chart.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * What XAxis and YAxis share: label text style, grid lines and axis line. Sizes are in dp.
 */
public abstract class AxisBase {
    Typeface typeface;
    float textSize = 10f;
    int textColor = Color.BLACK;
    int gridColor = Color.GRAY;
    int axisLineColor = Color.GRAY;
    boolean drawGridLines = true;
    boolean drawAxisLine = true;
    boolean drawLimitLinesBehindData = false;

    /** Null keeps the default typeface. */
    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

    public void setTextSize(float size) {
        // Kept between 6 and 24 dp: 30 becomes 24 and 4 becomes 6.
        textSize = Math.max(6f, Math.min(24f, size));
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** Kept for the callers; this chart draws no limit lines, so there is nothing to order. */
    public void setDrawLimitLinesBehindData(boolean enabled) {
        drawLimitLinesBehindData = enabled;
    }
}
