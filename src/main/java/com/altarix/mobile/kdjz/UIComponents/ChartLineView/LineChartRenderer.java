/*
 * Turns each data set of a LineData into pixels through the owning LineChart and paints it,
 * reusing four Paint objects whose colour and size are reset for every set. drawData is the only
 * drawing entry point. Each call rebuilds the list of data set 0's point positions and compares it
 * with the last pair reported. The listener therefore fires only when positions change, or after
 * SetOnLoadedListener or onDataChanged clear that pair.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the lines of a LineChart: for each data set the optional fill under the line, the line,
 * the point circles and the values, in the set's colours. With IsXXX on it also collects the pixel
 * positions of data set 0's points and, once they are drawn, hands them to the OnLoadedListener.
 */
public class LineChartRenderer {

    public interface OnLoadedListener {
        void onLoaded(List<Float> pointx, List<Float> pointy);
    }

    /** Collect the drawn points' positions for the OnLoadedListener. */
    public boolean IsXXX = false;

    private final LineChart chart;
    private OnLoadedListener onLoadedListener;
    /**
     * Last positions passed to the listener; null means nothing reported yet, and no fresh list
     * equals null, so the next drawing reports again.
     */
    private List<Float> reportedX, reportedY;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    LineChartRenderer(LineChart chart) {
        this.chart = chart;
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        circlePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The listener is told after the next drawing, even if the points did not move. */
    public void SetOnLoadedListener(OnLoadedListener listener) {
        onLoadedListener = listener;
        reportedX = null;
        reportedY = null;
    }

    void onDataChanged() {
        reportedX = null;
        reportedY = null;
    }

    /**
     * phaseX in 0..1 sets how much of each set is drawn, counted from its first entry.
     */
    void drawData(Canvas canvas, LineData data, float phaseX) {
        float density = chart.getResources().getDisplayMetrics().density;
        List<Float> pointx = new ArrayList<Float>();
        List<Float> pointy = new ArrayList<Float>();
        List<LineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            List<Entry> entries = set.getEntries();
            // Rounded up, so any positive phase shows at least one point: 5 entries at phase 0.5
            // give ceil(2.5) = 3 points, while phase 0 or an empty set gives 0 and the set is
            // skipped.
            int count = (int) Math.ceil(entries.size() * phaseX);
            if (count == 0) {
                continue;
            }
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int i = 0; i < count; i++) {
                xs[i] = chart.getPixelX(entries.get(i).getXIndex());
                ys[i] = chart.getPixelY(entries.get(i).getVal());
            }
            if (set.drawFilled) {
                Path fill = new Path();
                // The fill is closed down to the pixel row of the chart's minimum y, running from
                // under the first drawn point to under the last.
                float bottom = chart.getPixelY(chart.getYMin());
                fill.moveTo(xs[0], bottom);
                for (int i = 0; i < count; i++) {
                    fill.lineTo(xs[i], ys[i]);
                }
                fill.lineTo(xs[count - 1], bottom);
                fill.close();
                fillPaint.setColor(set.fillColor);
                // The set's fillAlpha scales the fill colour's own alpha: an opaque colour with
                // fillAlpha 85 gives 85, and a colour with alpha 128 gives 128 * 85 / 255 = 42
                // after integer division.
                fillPaint.setAlpha(Color.alpha(set.fillColor) * set.fillAlpha / 255);
                canvas.drawPath(fill, fillPaint);
            }
            linePaint.setColor(set.color);
            // Line width and circle size are in dp and are scaled by screen density here.
            linePaint.setStrokeWidth(set.lineWidth * density);
            for (int i = 1; i < count; i++) {
                canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], linePaint);
            }
            float radius = set.circleSize * density;
            for (int i = 0; i < count; i++) {
                // Compared with the full entry count, so only the set's real last entry is
                // enlarged; while phaseX leaves that entry undrawn, no circle is doubled.
                float r = (set.lastCircleBig && i == entries.size() - 1) ? radius * 2f : radius;
                circlePaint.setColor(set.circleColor);
                canvas.drawCircle(xs[i], ys[i], r, circlePaint);
                if (set.drawCircleHole) {
                    circlePaint.setColor(Color.WHITE);
                    canvas.drawCircle(xs[i], ys[i], r / 2f, circlePaint);
                }
                if (set.drawValues) {
                    valuePaint.setColor(data.valueTextColor);
                    valuePaint.setTextSize(data.valueTextSize * density);
                    // The text baseline sits 4 dp above the circle's top edge.
                    canvas.drawText(String.valueOf(entries.get(i).getVal()), xs[i], ys[i] - r - 4f * density, valuePaint);
                }
                // Only the first set's points are collected; the other sets are drawn but not
                // reported.
                if (s == 0) {
                    pointx.add(xs[i]);
                    pointy.add(ys[i]);
                }
            }
        }
        // List equals compares element by element, so a redraw with identical positions posts
        // nothing.
        if (IsXXX && onLoadedListener != null && !(pointx.equals(reportedX) && pointy.equals(reportedY))) {
            reportedX = pointx;
            reportedY = pointy;
            // Captured now so that a later SetOnLoadedListener call does not redirect this report.
            final OnLoadedListener listener = onLoadedListener;
            final List<Float> x = pointx, y = pointy;
            // Told after this drawing ends, so the listener may move other views.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(x, y);
                }
            });
        }
    }
}
