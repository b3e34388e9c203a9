package com.github.mikephil.charting.charts;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The report pie: slices in their colours from the rotation angle, selection told to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieChartTest {

    private final List<String> selected = new ArrayList<String>();

    /** Three slices 1:1:2 (red, green, blue), set up as the report screens do, laid out 200x200. */
    private PieChart pie() {
        PieChart chart = new PieChart(RuntimeEnvironment.getApplication());
        chart.setHoleRadius(50f);
        chart.setTransparentCircleRadius(10f);
        chart.setDescription("");
        chart.setDrawCenterText(false);
        chart.setDrawLegend(false);
        chart.setDrawXValues(false);
        chart.setDrawYValues(false);
        chart.setRotationEnabled(false);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex) {
                selected.add(e.getXIndex() + ":" + e.getVal());
            }

            @Override
            public void onNothingSelected() {
                selected.add("none");
            }
        });
        ArrayList<Entry> entries = new ArrayList<Entry>(Arrays.asList(new Entry(1f, 0), new Entry(1f, 1), new Entry(2f, 2)));
        PieDataSet set = new PieDataSet(entries, "report");
        set.setSelectionShift(0f);
        set.setColors(new ArrayList<Integer>(Arrays.asList(0xffff0000, 0xff00ff00, 0xff0000ff)));
        chart.setData(new PieData(new ArrayList<String>(Arrays.asList("a", "b", "c")), set));
        chart.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 200, 200);
        return chart;
    }

    private static void tap(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
            v.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    private static int pixel(PieChart chart, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void highlightTouchReportsTheSliceAtOnce() {
        PieChart chart = pie();
        assertEquals(4f, chart.getYValueSum(), 0f);
        assertEquals(2f, chart.getYValue(2, 0), 0f);
        chart.highlightTouch(new Highlight(1, 0));
        assertEquals(Arrays.asList("1:1.0"), selected);
        chart.highlightTouch(null);
        assertEquals(Arrays.asList("1:1.0", "none"), selected);
    }

    @Test
    public void slicesFollowTheRotationForDrawingAndTaps() {
        PieChart chart = pie();
        // Default start 270 (12 o'clock): red 270..360, green 0..90, blue 90..270. Probe the right side
        // (0..90 holds green just below 3 o'clock) and the left side (blue).
        assertEquals(0xff00ff00, pixel(chart, 170, 120));
        assertEquals(0xff0000ff, pixel(chart, 30, 100));
        assertEquals(0xffffffff, pixel(chart, 100, 100));
        tap(chart, 170, 120);
        tap(chart, 100, 100);
        assertEquals(Arrays.asList("1:1.0", "none"), selected);

        // Turned so that red starts at 90 (6 o'clock): red 90..180, green 180..270, blue 270..90.
        chart.setRotationAngle(90f);
        assertEquals(0xff0000ff, pixel(chart, 170, 120));
        assertEquals(0xffff0000, pixel(chart, 70, 170));
        tap(chart, 70, 170);
        assertEquals("0:1.0", selected.get(2));
    }
}
