/*
 * Maps LineData into pixels. notifyDataSetChanged fixes the value range mYMin..mYMax from the data
 * and the left axis settings. computeContent fits the plot rectangle mContent inside the padding,
 * legend and axis label space, and getPixelX and getPixelY map x slots and values into it. Both
 * onDraw and onTouchEvent recompute mContent first, so touches match what was drawn. Axis range
 * settings take effect only through setData or notifyDataSetChanged, while the style settings are
 * read at every draw.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Line chart: the data sets' lines (drawn by mRenderer) over one slot per x label, with the left
 * value axis (labels and grid lines), the x labels below, and an optional legend and description.
 * It is a ViewGroup (with no children) so that callers can keep the parent from taking its touches.
 * With touch on, a touch highlights the nearest point and tells the listener.
 */
public class LineChart extends ViewGroup {

    public LineChartRenderer mRenderer;

    private LineData mData;
    private final Legend mLegend = new Legend();
    private final LegendRenderer mLegendRenderer = new LegendRenderer(mLegend);
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private OnChartValueSelectedListener mListener;
    /**
     * Null means nothing is highlighted. Otherwise it holds indices into the current data.
     */
    private Highlight mHighlight;
    /**
     * Drawn in the bottom right corner until setDescription replaces it. An empty string hides it.
     */
    private String mDescription = "Description";

    private boolean mTouchEnabled = true;
    private boolean mHighlightEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDrawGridBackground = true;
    private float mExtraBottomOffset = 0f;
    /**
     * Fraction from 0 to 1 of the lines to draw, passed to mRenderer. animateX moves it and every
     * other path leaves it at 1.
     */
    private float mPhaseX = 1f;

    /**
     * The value range shown from the plot's bottom to its top, set only by notifyDataSetChanged.
     */
    private float mYMin, mYMax;
    private final RectF mContent = new RectF();
    /**
     * One paint shared by every axis, grid, label and description step, so each step sets the
     * style, colour, size and alignment it needs.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Digit grouping and at most one decimal, with the default locale's symbols. Example: 1234.56
     * becomes "1,234.6" and 5.0 becomes "5".
     */
    private final DecimalFormat mFormat = new DecimalFormat("###,###,###,##0.#");

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw unless this is cleared, and all chart drawing happens in
        // onDraw.
        setWillNotDraw(false);
        mRenderer = new LineChartRenderer(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        mData = data;
        // An old highlight's indices may not exist in the new data, so it is dropped.
        mHighlight = null;
        notifyDataSetChanged();
    }

    /** Recomputes the value range from the data and the axis settings, then redraws. */
    public void notifyDataSetChanged() {
        // The renderer is told first. If there is no data, the previous range stays.
        mRenderer.onDataChanged();
        if (mData != null) {
            float dataMin = mData.getYMin();
            float dataMax = mData.getYMax();
            float range = Math.abs(dataMax - dataMin);
            if (mAxisLeft.axisMinValue != null) {
                mYMin = mAxisLeft.axisMinValue;
            } else if (mAxisLeft.startAtZero) {
                // Example: data 20 to 70, range 50: startAtZero gives 0 to 75, otherwise 15 to 75.
                // A negative minimum still gets the 10% margin below.
                mYMin = dataMin < 0f ? dataMin - range * 0.1f : 0f;
            } else {
                mYMin = dataMin - range * 0.1f;
            }
            mYMax = mAxisLeft.axisMaxValue != null ? mAxisLeft.axisMaxValue : dataMax + range * 0.1f;
            // Keeps the range non-empty for getPixelY's division. Flat data at 5 with no fixed
            // bounds gives 5 to 5, widened to 5 to 6.
            if (mYMax <= mYMin) {
                mYMax = mYMin + 1f;
            }
        }
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mListener = l;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    /** With touch off the chart takes no touches at all. */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** The chart always shows all x slots: it has no dragging, so this is only kept. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /** The chart always shows all x slots: it has no dragging, so this is only kept. */
    public void setDragEnabled(boolean enabled) {
    }

    /** The chart always shows all x slots: it has no zooming, so this is only kept. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** The chart always shows all x slots: it has no zooming, so this is only kept. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** When true a drag moves the highlight along; else only the first touch highlights. */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    /** Draws the lines from left to right over that many milliseconds (0: at once). */
    public void animateX(int duration) {
        if (duration <= 0) {
            mPhaseX = 1f;
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame stores the new fraction and redraws.
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Starts from nothing, so the first frame doesn't show the whole line.
        mPhaseX = 0f;
        animator.start();
    }

    /** Extra room below the x labels, in dp. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public LegendRenderer getLegendRenderer() {
        return mLegendRenderer;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    float getYMin() {
        return mYMin;
    }

    /** Pixel x of an x slot: the first slot on the left edge of the content, the last on the right. */
    float getPixelX(int xIndex) {
        // Uses the label count, not the entry count, so every data set shares the same slots.
        int slots = mData == null ? 0 : mData.getXVals().size();
        if (slots <= 1) {
            return mContent.centerX();
        }
        // Example: 7 slots over a 600 px wide plot starting at 50 put slot 3 at 50 + 600 * 3 / 6 =
        // 350.
        return mContent.left + mContent.width() * xIndex / (slots - 1);
    }

    float getPixelY(float value) {
        // Example: range 0 to 75 on a plot 300 px high ending at y 400 puts value 25 at 400 - 100
        // = 300. Values outside the range land outside the plot.
        return mContent.bottom - mContent.height() * (value - mYMin) / (mYMax - mYMin);
    }

    private void applyAxisStyle(AxisBase axis) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTypeface(axis.typeface);
        mPaint.setTextSize(axis.textSize * density());
        mPaint.setColor(axis.textColor);
    }

    private String yLabel(YAxis axis, int i) {
        // Evenly spaced values from mYMin up to mYMax. Example: 6 labels over 0 to 75 give 0, 15,
        // 30, 45, 60 and 75.
        return mFormat.format(mYMin + (mYMax - mYMin) * i / (axis.labelCount - 1));
    }

    private float yAxisWidth(YAxis axis) {
        if (!axis.enabled) {
            return 0f;
        }
        applyAxisStyle(axis);
        float max = 0f;
        for (int i = 0; i < axis.labelCount; i++) {
            max = Math.max(max, mPaint.measureText(yLabel(axis, i)));
        }
        // The widest label plus a 5 dp gap, which matches the 5 dp offset drawYLabels leaves next
        // to the plot edge.
        return max + 5f * density();
    }

    private void computeContent() {
        float pad = 10f * density();
        // The plot's left edge sits after the padding, a 10 dp margin, the legend and the left
        // axis labels.
        float left = getPaddingLeft() + pad + mLegendRenderer.computeWidth(mData, density()) + yAxisWidth(mAxisLeft);
        float right = getWidth() - getPaddingRight() - pad - yAxisWidth(mAxisRight);
        float bottom = getHeight() - getPaddingBottom() - pad - mExtraBottomOffset * density();
        if (mXAxis.drawLabels) {
            applyAxisStyle(mXAxis);
            // Reserves 1.5 text sizes below the plot for the x labels, whose baseline is drawn at
            // 1.3.
            bottom -= mPaint.getTextSize() * 1.5f;
        }
        // The max calls keep the rectangle from turning inside out when the view is too small for
        // its labels.
        mContent.set(left, getPaddingTop() + pad, Math.max(left, right), Math.max(getPaddingTop() + pad, bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        computeContent();
        float density = density();
        List<String> xVals = mData.getXVals();

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        mPaint.setStrokeWidth(1f);
        // Horizontal grid lines follow the left axis when it is enabled, otherwise the right one.
        YAxis yAxis = mAxisLeft.enabled ? mAxisLeft : mAxisRight;
        if (yAxis.enabled && yAxis.drawGridLines) {
            mPaint.setColor(yAxis.gridColor);
            for (int i = 0; i < yAxis.labelCount; i++) {
                float y = mContent.bottom - mContent.height() * i / (yAxis.labelCount - 1);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
        }
        if (mXAxis.drawGridLines) {
            mPaint.setColor(mXAxis.gridColor);
            // Draws a line at every (labelsToSkip + 1)-th slot. Example: labelsToSkip 2 gives
            // slots 0, 3 and 6, the same slots that get labels below.
            for (int i = 0; i < xVals.size(); i += mXAxis.labelsToSkip + 1) {
                float x = getPixelX(i);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }
        if (mXAxis.drawAxisLine) {
            mPaint.setColor(mXAxis.axisLineColor);
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        }
        if (mAxisLeft.enabled && mAxisLeft.drawAxisLine) {
            mPaint.setColor(mAxisLeft.axisLineColor);
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.enabled && mAxisRight.drawAxisLine) {
            mPaint.setColor(mAxisRight.axisLineColor);
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }

        // The data is painted after the background, grid and axis lines so it covers them. The
        // highlight and labels come after it so they stay on top.
        mRenderer.drawData(canvas, mData, mPhaseX);
        drawHighlight(canvas);

        if (mXAxis.drawLabels) {
            applyAxisStyle(mXAxis);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float y = mContent.bottom + mPaint.getTextSize() * 1.3f;
            for (int i = 0; i < xVals.size(); i += mXAxis.labelsToSkip + 1) {
                canvas.drawText(xVals.get(i), getPixelX(i), y, mPaint);
            }
        }
        drawYLabels(canvas, mAxisLeft, Paint.Align.RIGHT, mContent.left - 5f * density);
        drawYLabels(canvas, mAxisRight, Paint.Align.LEFT, mContent.right + 5f * density);
        // Put back because mPaint is shared and later steps assume left alignment.
        mPaint.setTextAlign(Paint.Align.LEFT);

        mLegendRenderer.render(canvas, mData, getPaddingLeft() + 10f * density, mContent.centerY(), density);
        if (mDescription.length() > 0) {
            // The description has its own fixed style and ignores the axis and legend settings.
            mPaint.setTypeface(null);
            mPaint.setTextSize(9f * density);
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - 10f * density,
                    getHeight() - getPaddingBottom() - 10f * density, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, Paint.Align align, float x) {
        if (!axis.enabled) {
            return;
        }
        applyAxisStyle(axis);
        mPaint.setTextAlign(align);
        for (int i = 0; i < axis.labelCount; i++) {
            float y = mContent.bottom - mContent.height() * i / (axis.labelCount - 1);
            // Lowering the baseline by a third of the text size centres each label on its grid
            // line.
            canvas.drawText(yLabel(axis, i), x, y + mPaint.getTextSize() / 3f, mPaint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null || !mHighlightEnabled) {
            return;
        }
        // Both indices come from nearest on the current data, since setData clears old highlights.
        LineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
        Entry e = entryAt(set, mHighlight.getXIndex());
        if (e == null) {
            return;
        }
        float x = getPixelX(e.getXIndex());
        float y = getPixelY(e.getVal());
        mPaint.setColor(set.highLightColor);
        // A crosshair 1 dp thick through the point. The width goes back to 1 px afterwards, as the
        // grid drawing expects.
        mPaint.setStrokeWidth(density());
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        mPaint.setStrokeWidth(1f);
    }

    /**
     * Linear scan that returns the set's first entry at that slot, or null when the set has none
     * there.
     */
    private static Entry entryAt(LineDataSet set, int xIndex) {
        for (Entry e : set.getEntries()) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    /** The point nearest to a touch: nearest x slot holding a point, then the nearest line there. */
    private Highlight nearest(float x, float y) {
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        List<LineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (Entry e : sets.get(s).getEntries()) {
                float dx = Math.abs(getPixelX(e.getXIndex()) - x);
                float dy = Math.abs(getPixelY(e.getVal()) - y);
                // The x distance decides and the y distance only breaks ties. Example: two lines
                // with points in the same slot resolve to the line whose point is vertically
                // closer to the finger. No entries at all gives null.
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = new Highlight(e.getXIndex(), s);
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the parent handle the touch instead.
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (mHighlightEnabled && (action == MotionEvent.ACTION_DOWN
                || (action == MotionEvent.ACTION_MOVE && mHighlightPerDragEnabled))) {
            // The pixel mapping must match the current size and data before distances are
            // measured.
            computeContent();
            Highlight h = nearest(event.getX(), event.getY());
            mHighlight = h;
            invalidate();
            if (mListener != null) {
                if (h == null) {
                    // Reached only when the data has no entries at all.
                    mListener.onNothingSelected();
                } else {
                    LineDataSet set = mData.getDataSets().get(h.getDataSetIndex());
                    mListener.onValueSelected(entryAt(set, h.getXIndex()), h.getDataSetIndex(), h);
                }
            }
        }
        // Consuming the down event is what makes move events arrive. Up and cancel events are
        // consumed too but leave the highlight in place.
        return true;
    }
}
