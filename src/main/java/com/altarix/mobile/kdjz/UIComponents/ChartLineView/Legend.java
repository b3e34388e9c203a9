/*
 * Holds the legend's style in package-private fields. LegendRenderer reads them afresh on every
 * measure and draw, so a change shows at the next redraw. Each enum has a single value, so
 * position and form can be set but choose nothing else.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * How the legend (one line per data set: its colour and label) looks; LegendRenderer draws it.
 */
public class Legend {
    public enum LegendPosition {
        LEFT_OF_CHART
    }

    public enum LegendForm {
        LINE
    }

    LegendPosition position = LegendPosition.LEFT_OF_CHART;
    LegendForm form = LegendForm.LINE;
    Typeface typeface;
    float textSize = 10f;
    int textColor = Color.BLACK;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

    /** In dp. */
    public void setTextSize(float size) {
        // Out-of-range sizes are clamped, so 4 becomes 6 and 30 becomes 24.
        textSize = Math.max(6f, Math.min(24f, size));
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
