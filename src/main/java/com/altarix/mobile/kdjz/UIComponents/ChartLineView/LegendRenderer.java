/*
 * Measures and paints the legend from a Legend's style and the data sets' labels and colours.
 * LineChart calls computeWidth while sizing its plot area, which reserves that many pixels on the
 * left, and calls render afterwards at the left padding, vertically centred on the plot.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * Draws the legend left of the chart: for each data set a short line in its colour and its
 * label. Nothing is drawn, and no room is taken, while visible is false.
 */
public class LegendRenderer {
    public boolean visible = true;

    private final Legend legend;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    LegendRenderer(Legend legend) {
        this.legend = legend;
        formPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Converts the dp text size to pixels. This runs before each measure and draw, so both always
     * use the Legend's current settings.
     */
    private void applyStyle(float density) {
        textPaint.setTypeface(legend.typeface);
        textPaint.setTextSize(legend.textSize * density);
        textPaint.setColor(legend.textColor);
        formPaint.setStrokeWidth(3f * density);
    }

    /** Width the legend needs left of the chart, in pixels. */
    float computeWidth(LineData data, float density) {
        if (!visible || data == null) {
            return 0f;
        }
        applyStyle(density);
        float max = 0f;
        for (LineDataSet set : data.getDataSets()) {
            if (set.label != null) {
                max = Math.max(max, textPaint.measureText(set.label));
            }
        }
        // The form line is 1.5 text sizes wide, the gap after it 0.5, plus another 0.5 to spare.
        // Example: a 60 px label at 20 px text takes 60 + 50 = 110 px. No labels means no room is
        // taken.
        return max == 0f ? 0f : max + textPaint.getTextSize() * 2.5f;
    }

    void render(Canvas canvas, LineData data, float left, float centerY, float density) {
        if (!visible || data == null) {
            return;
        }
        applyStyle(density);
        List<LineDataSet> sets = data.getDataSets();
        float lineHeight = textPaint.getTextSize() * 1.5f;
        // Centres the block of rows on centerY. Example: 3 sets with 30 px rows around 200 put the
        // rows at 170, 200 and 230.
        float y = centerY - lineHeight * sets.size() / 2f + lineHeight / 2f;
        float formWidth = textPaint.getTextSize() * 1.5f;
        for (LineDataSet set : sets) {
            if (set.label == null) {
                continue;
            }
            formPaint.setColor(set.color);
            canvas.drawLine(left, y, left + formWidth, y, formPaint);
            // Lowering the baseline by a third of the text size puts the text's middle about level
            // with the form line.
            canvas.drawText(set.label, left + formWidth + textPaint.getTextSize() / 2f,
                    y + textPaint.getTextSize() / 3f, textPaint);
            y += lineHeight;
        }
    }
}
