/*
 * Carries one line's entries and its drawing options as package-visible fields that
 * LineChartRenderer reads directly on each drawing. The setters only store values, apart from the
 * clamp on line width.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * One line: its points and how it is drawn. Sizes are in dp; a colour with alpha 0 draws nothing.
 */
public class LineDataSet {
    private List<Entry> entries;
    String label;
    YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    float lineWidth = 1f;
    float circleSize = 4f;
    /**
     * Ranges over 0..255 and is multiplied into the fill colour's own alpha when the area under
     * the line is drawn.
     */
    int fillAlpha = 85;
    int color = ColorTemplate.getHoloBlue();
    int circleColor = ColorTemplate.getHoloBlue();
    int fillColor = ColorTemplate.getHoloBlue();
    int highLightColor = Color.rgb(255, 187, 115);
    boolean drawValues = true;
    boolean drawCircleHole = true;
    boolean drawFilled = false;
    boolean lastCircleBig = false;

    public LineDataSet(List<Entry> entries, String label) {
        // A null list becomes empty; a given list is kept itself, so later changes to it show at
        // the next drawing.
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setLineWidth(float width) {
        // Clamped to 0.2..10 dp, so 15 becomes 10 and 0 becomes 0.2.
        lineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    /** Radius of the point circles. */
    public void setCircleSize(float size) {
        // Not clamped; the renderer multiplies it by density, and the hole drawn when
        // drawCircleHole is set has half this radius.
        circleSize = size;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    /** When true, the last point's circle is drawn twice as big as the others. */
    public void setLastCircleBig(boolean big) {
        lastCircleBig = big;
    }
}
