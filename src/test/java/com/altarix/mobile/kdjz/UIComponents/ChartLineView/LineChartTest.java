/*
 * Draws a LineChart offscreen at 600 by 300 px with three entries over twelve month labels. The
 * renderer's onLoaded callback captures the drawn point positions, and the test then sends touches
 * and records the selections. The callback must be set before draw, because pointx and pointy stay
 * null until the renderer calls it.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trend line chart: points placed over all 12 month slots, reported after drawing; touches select. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartTest {

    /**
     * Screen coordinates of the drawn points, filled in by onLoaded.
     */
    private List<Float> pointx, pointy;
    private final List<String> selected = new ArrayList<String>();

    @Test
    public void reportsDrawnPointsAndTouchSelectsTheNearest() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        chart.getLegendRenderer().visible = false;
        chart.getAxisRight().setEnabled(false);
        // A fixed left-axis maximum of 400 keeps the three values on one known scale.
        chart.getAxisLeft().setAxisMaxValue(400f);
        chart.setDescription("");
        ArrayList<String> months = new ArrayList<String>();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        // There are twelve labels but only three entries; the x axis still spans all twelve slots,
        // and the check on the last slot's position relies on that.
        for (int i = 0; i < 12; i++) {
            months.add((i + 1) + "月");
        }
        entries.add(new Entry(100f, 0));
        entries.add(new Entry(300f, 1));
        entries.add(new Entry(200f, 2));
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        sets.add(new LineDataSet(entries, "DataSet"));
        chart.setData(new LineData(months, sets));
        chart.mRenderer.IsXXX = true;
        chart.mRenderer.SetOnLoadedListener(new LineChartRenderer.OnLoadedListener() {
            @Override
            public void onLoaded(List<Float> x, List<Float> y) {
                pointx = x;
                pointy = y;
            }
        });
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                selected.add(e.getXIndex() + ":" + e.getVal() + ":" + dataSetIndex);
            }

            @Override
            public void onNothingSelected() {
                selected.add("none");
            }
        });
        // Without an exact measure and layout the chart has no size and places no points.
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
        // Runs anything the draw posted to the main looper before the captured points are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, pointx.size());
        float step = pointx.get(1) - pointx.get(0);
        assertEquals(step, pointx.get(2) - pointx.get(1), 0.01f);
        // Twelve slots: the twelfth month lands on the right part of the chart, inside it.
        float last = pointx.get(0) + 11 * step;
        assertTrue(last > 450 && last < 600);
        // Higher values are higher up.
        assertTrue(pointy.get(1) < pointy.get(2) && pointy.get(2) < pointy.get(0));

        long now = SystemClock.uptimeMillis();
        // A third of a step right of point 2, at mid height and not on that point's y, yet entry 2
        // is the one reported.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pointx.get(2) + step / 3, 150f, 0);
        assertTrue(chart.dispatchTouchEvent(down));
        assertEquals("2:200.0:0", selected.get(0));

        chart.setTouchEnabled(false);
        // With touch off, the event is not consumed and the listener gets nothing, so the log
        // keeps its single entry.
        assertTrue(!chart.dispatchTouchEvent(down));
        assertEquals(1, selected.size());
    }
}
