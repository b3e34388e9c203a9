// Stand-in for the chart library's PieChart (not served by any registry): a ring of slices drawn
// clockwise from the rotation angle in their data set's colours, a hole in the middle, and a tap
// or highlightTouch that selects a slice and tells the listener at once. Texts (slice labels,
// values, centre text, legend, description) are drawn only where the code leaves them on.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class PieChart extends View {
    private static final String LOG_TAG = "PieChart";

    private PieData mData;
    private OnChartValueSelectedListener mListener;
    private Highlight mHighlight;

    /** Start of slice 0, in degrees clockwise from 3 o'clock. */
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mHoleColor = Color.WHITE;
    private boolean mDrawCenterText = true;
    private boolean mDrawLegend = true;
    private boolean mDrawXValues = true;
    private boolean mDrawYValues = true;
    private boolean mDrawUnitsInChart = false;
    private boolean mLogEnabled = false;
    private String mUnit = "";
    private String mDescription = "";
    private float mPhase = 1f;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();
    private final RectF mSliceBox = new RectF();

    private float mTouchStartX, mTouchStartY, mTouchStartAngle;
    private boolean mTouchMoved;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mSlicePaint.setStyle(Paint.Style.FILL);
        mHolePaint.setStyle(Paint.Style.FILL);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setColor(Color.WHITE);
        mValuePaint.setTextSize(dp(13));
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setColor(Color.BLACK);
        mDescPaint.setTextSize(dp(9));
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    public void setData(PieData data) {
        mData = data;
        mHighlight = null;
        if (mLogEnabled && data != null) {
            Log.i(LOG_TAG, "Data set, entries: " + entryCount() + ", sum: " + data.getYValueSum());
        }
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mListener = l;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = ((angle % 360f) + 360f) % 360f;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
        invalidate();
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
        invalidate();
    }

    /** Radius of the half-transparent ring round the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
        invalidate();
    }

    public void setDescriptionTextSize(float size) {
        mDescPaint.setTextSize(dp(Math.max(6f, Math.min(16f, size))));
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
        invalidate();
    }

    public void setDrawLegend(boolean enabled) {
        mDrawLegend = enabled;
        invalidate();
    }

    public void setUnit(String unit) {
        mUnit = unit == null ? "" : unit;
    }

    public void setDrawUnitsInChart(boolean enabled) {
        mDrawUnitsInChart = enabled;
    }

    public void setValueTextColor(int color) {
        mValuePaint.setColor(color);
    }

    public void setDrawXValues(boolean enabled) {
        mDrawXValues = enabled;
        invalidate();
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
        invalidate();
    }

    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    public float getYValueSum() {
        return mData == null ? 0f : mData.getYValueSum();
    }

    /** Value of the entry with that x index in the given data set (a pie has only set 0), or 0. */
    public float getYValue(int xIndex, int dataSetIndex) {
        Entry e = entryFor(xIndex, dataSetIndex);
        return e == null ? 0f : e.getVal();
    }

    /** Grows the slices from nothing to their full size over the longer of the two times. */
    public void animateXY(int durationX, int durationY) {
        int duration = Math.max(durationX, durationY);
        if (duration <= 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhase = 0f;
        animator.start();
    }

    /**
     * Selects the slice the highlight names (null clears the selection) and calls the listener
     * right away: onValueSelected with its entry, or onNothingSelected.
     */
    public void highlightTouch(Highlight h) {
        Entry e = h == null ? null : entryFor(h.getXIndex(), h.getDataSetIndex());
        mHighlight = e == null ? null : h;
        invalidate();
        if (mListener != null) {
            if (e == null) {
                mListener.onNothingSelected();
            } else {
                mListener.onValueSelected(e, h.getDataSetIndex());
            }
        }
    }

    private Entry entryFor(int xIndex, int dataSetIndex) {
        if (mData == null || mData.getDataSet() == null || dataSetIndex != 0) {
            return null;
        }
        return mData.getDataSet().getEntryForXIndex(xIndex);
    }

    private int entryCount() {
        return mData == null || mData.getDataSet() == null ? 0 : mData.getDataSet().getEntries().size();
    }

    private float sweepOf(Entry e, float sum) {
        return sum == 0f ? 0f : 360f * Math.abs(e.getVal()) / sum;
    }

    private float legendHeight() {
        return mDrawLegend ? mValuePaint.getTextSize() * 1.8f : 0f;
    }

    private void computeCircleBox() {
        float shift = mData == null || mData.getDataSet() == null ? 0f : dp(mData.getDataSet().getSelectionShift());
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight();
        float radius = Math.max(0f, Math.min(w, h) / 2f - shift);
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSet() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<Entry> entries = set.getEntries();
        float sum = set.getYValueSum();
        computeCircleBox();
        float radius = mCircleBox.width() / 2f;
        float cx = mCircleBox.centerX(), cy = mCircleBox.centerY();

        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = sweepOf(e, sum) * mPhase;
            float space = Math.min(set.getSliceSpace(), sweep);
            mSliceBox.set(mCircleBox);
            if (mHighlight != null && mHighlight.getXIndex() == e.getXIndex()) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float shift = dp(set.getSelectionShift());
                mSliceBox.offset((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
            }
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(mSliceBox, angle + space / 2f, sweep - space, true, mSlicePaint);
            angle += sweep;
        }

        float transparentRadius = radius * mTransparentCircleRadiusPercent / 100f;
        float holeRadius = radius * mHoleRadiusPercent / 100f;
        if (transparentRadius > holeRadius) {
            mHolePaint.setColor(mHoleColor);
            mHolePaint.setAlpha(105);
            canvas.drawCircle(cx, cy, transparentRadius, mHolePaint);
        }
        if (holeRadius > 0f) {
            mHolePaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mHolePaint);
        }

        drawTexts(canvas, set, sum, radius, holeRadius);
    }

    private void drawTexts(Canvas canvas, PieDataSet set, float sum, float radius, float holeRadius) {
        List<Entry> entries = set.getEntries();
        float cx = mCircleBox.centerX(), cy = mCircleBox.centerY();
        float textOffset = mValuePaint.getTextSize() / 3f;
        if (mDrawXValues || mDrawYValues) {
            float labelRadius = holeRadius > 0f ? (radius + holeRadius) / 2f : radius * 0.7f;
            float angle = mRotationAngle;
            for (Entry e : entries) {
                float sweep = sweepOf(e, sum) * mPhase;
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) Math.cos(mid) * labelRadius;
                float y = cy + (float) Math.sin(mid) * labelRadius;
                String value = e.getVal() + (mDrawUnitsInChart ? mUnit : "");
                String label = getXValue(e.getXIndex());
                if (mDrawXValues && mDrawYValues) {
                    canvas.drawText(value, x, y - textOffset, mValuePaint);
                    canvas.drawText(label, x, y + mValuePaint.getTextSize(), mValuePaint);
                } else {
                    canvas.drawText(mDrawXValues ? label : value, x, y + textOffset, mValuePaint);
                }
                angle += sweep;
            }
        }
        if (mDrawCenterText) {
            canvas.drawText(sum + (mDrawUnitsInChart ? mUnit : ""), cx, cy + textOffset, mValuePaint);
        }
        if (mDrawLegend) {
            float size = mValuePaint.getTextSize();
            float x = getPaddingLeft() + size / 2f;
            float y = getHeight() - getPaddingBottom() - size / 2f;
            Paint.Align align = mValuePaint.getTextAlign();
            mValuePaint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < entries.size(); i++) {
                mSlicePaint.setColor(set.getColor(i));
                canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, mSlicePaint);
                String label = getXValue(entries.get(i).getXIndex());
                canvas.drawText(label, x + size, y, mValuePaint);
                x += size * 1.5f + mValuePaint.measureText(label) + size;
            }
            mValuePaint.setTextAlign(align);
        }
        if (mDescription.length() > 0) {
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(10),
                    getHeight() - getPaddingBottom() - dp(10), mDescPaint);
        }
    }

    private String getXValue(int xIndex) {
        List<String> xVals = mData.getXVals();
        return xIndex >= 0 && xIndex < xVals.size() && xVals.get(xIndex) != null ? xVals.get(xIndex) : "";
    }

    /** Angle of a point round the centre, in degrees clockwise from 3 o'clock (0..360). */
    private float angleOf(float x, float y) {
        double a = Math.toDegrees(Math.atan2(y - mCircleBox.centerY(), x - mCircleBox.centerX()));
        return (float) ((a + 360.0) % 360.0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getDataSet() == null) {
            return super.onTouchEvent(event);
        }
        computeCircleBox();
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = x;
                mTouchStartY = y;
                mTouchStartAngle = angleOf(x, y) - mRotationAngle;
                mTouchMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - mTouchStartX, y - mTouchStartY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mTouchMoved = true;
                }
                if (mTouchMoved && mRotationEnabled) {
                    setRotationAngle(angleOf(x, y) - mTouchStartAngle);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mTouchMoved) {
                    highlightTouch(sliceAt(x, y));
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The slice under a point of the ring, or null in the hole or outside the pie. */
    private Highlight sliceAt(float x, float y) {
        float radius = mCircleBox.width() / 2f;
        double dist = Math.hypot(x - mCircleBox.centerX(), y - mCircleBox.centerY());
        if (dist > radius || dist < radius * mHoleRadiusPercent / 100f) {
            return null;
        }
        PieDataSet set = mData.getDataSet();
        float sum = set.getYValueSum();
        float rel = ((angleOf(x, y) - mRotationAngle) % 360f + 360f) % 360f;
        float start = 0f;
        for (Entry e : set.getEntries()) {
            float sweep = sweepOf(e, sum);
            if (rel >= start && rel < start + sweep) {
                return new Highlight(e.getXIndex(), 0);
            }
            start += sweep;
        }
        return null;
    }
}
