/*
 * Draws a picker wheel and turns touch drags into changes of the current index. onMeasure sizes
 * the view from the adapter's texts and visibleItems; onDraw paints the band and the items around
 * currentItem, shifted by scrollOffset. onTouchEvent adds each move to scrollOffset and calls
 * turnBy, which moves the current item one step per item height dragged, through setCurrentItem,
 * so listeners hear every step. On release the leftover offset is dropped, snapping the wheel to
 * an item. getItemHeight is the unit that measuring, drawing and touch handling share.
 */
package com.altarix.mobile.kdjz.UIComponents.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items: the current item sits in the band in the middle, its
 * neighbours above and below. Dragging turns the wheel item by item; on release it settles on the
 * nearest item. Every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

    /** Room added to the text height of each item, in pixels. Shared by all wheels. */
    public static int ADDITIONAL_ITEM_HEIGHT = 15;

    /** Text size of the items, in pixels. */
    public int TEXT_SIZE;

    private static final int ITEM_COLOR = 0xff999999;
    private static final int CURRENT_ITEM_COLOR = 0xff333333;
    private static final int BAND_COLOR = 0xffdddddd;

    private WheelAdapter adapter;
    private int currentItem = 0;
    /**
     * Rows the measured height leaves room for; never below 1.
     */
    private int visibleItems = 5;
    /**
     * When true, indexes wrap round past either end in drawing, dragging and setCurrentItem.
     */
    private boolean isCyclic = false;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    /** How far the items are dragged from their resting place, in pixels (down is positive). */
    private float scrollOffset = 0f;
    /**
     * Y of the previous touch event, so each move adds only its own distance.
     */
    private float lastTouchY;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 16 dp in pixels, for example 48 on a density-3 screen.
        TEXT_SIZE = (int) (16 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(BAND_COLOR);
        // Band lines are at least one pixel thick.
        bandPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    /** The current item is kept; callers clamp it when the new adapter is shorter. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A drag in progress is dropped so the new items start at rest.
        scrollOffset = 0f;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes the item at that index current and tells the changing listeners if it changed. An
     * index outside the adapter wraps round on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps negative indexes too: with 12 items, -1 gives 11 and 13 gives 1.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Loops over a copy, so a listener may add listeners during the callback.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // Sets the text size first, since the font metrics depend on it; text 40 px tall plus 15
        // gives 55 px per item.
        textPaint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent) + ADDITIONAL_ITEM_HEIGHT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(TEXT_SIZE);
        float textWidth = 0f;
        // Widest text among all items; this asks the adapter for every item on each measure.
        for (int i = 0; i < itemsCount(); i++) {
            String item = adapter.getItem(i);
            if (item != null) {
                textWidth = Math.max(textWidth, textPaint.measureText(item));
            }
        }
        if (adapter != null) {
            // At least getMaximumLength widths of "0", whichever of the two is wider.
            textWidth = Math.max(textWidth, textPaint.measureText("0") * adapter.getMaximumLength());
        }
        // TEXT_SIZE is added as side margin on top of the padding.
        int width = (int) Math.ceil(textWidth) + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
        // Height fits visibleItems rows: 5 rows of 55 px give 275, plus padding.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines mark a band one item tall around the centre, where the current item rests.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, bandPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);

        int count = itemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so that each text is centred vertically on its y.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // One extra item on each side, so rows sliding in during a drag are drawn: 5 visible items
        // draw k = -3..3, seven rows.
        int half = visibleItems / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentItem + k;
            if (index < 0 || index >= count) {
                if (!isCyclic) {
                    continue;
                }
                // Same wrap as setCurrentItem, so a cyclic wheel shows the last items above the
                // first.
                index = ((index % count) + count) % count;
            }
            String item = adapter.getItem(index);
            if (item == null) {
                continue;
            }
            // Rows are one item height apart, and all are shifted by the drag.
            float y = centerY + k * itemHeight + scrollOffset;
            // Whichever row is within half an item of the centre is drawn dark, so the highlight
            // moves with the drag.
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? CURRENT_ITEM_COLOR : ITEM_COLOR);
            canvas.drawText(item, centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches on an empty or disabled wheel to the parent.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Half an item as threshold: the current item changes as soon as a neighbour is
                // nearer the band.
                turnBy(itemHeight / 2f);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                turnBy(itemHeight / 2f);
                // The offset left after turning, at most half an item, is dropped, so the wheel
                // snaps to the current item without animation.
                scrollOffset = 0f;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a real lift counts as a click, drags included; a cancel does not.
                    performClick();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Moves the current item while the drag is more than the threshold past it: dragging down
     * brings earlier items into the band. A non-cyclic wheel stops at its first and last item.
     */
    private void turnBy(float threshold) {
        // With 55 px items the threshold is 27.5. An offset of 70 makes the previous item current
        // and leaves 15; an offset of -60 makes the next item current and leaves -5.
        int itemHeight = getItemHeight();
        int count = itemsCount();
        while (scrollOffset > threshold) {
            if (!isCyclic && currentItem == 0) {
                // At the first item the drag is held at half an item, so the wheel cannot be
                // pulled further down.
                scrollOffset = Math.min(scrollOffset, threshold);
                break;
            }
            // Each step goes through setCurrentItem, so listeners hear every item passed, not only
            // the last one.
            setCurrentItem(currentItem - 1);
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -threshold) {
            if (!isCyclic && currentItem == count - 1) {
                scrollOffset = Math.max(scrollOffset, -threshold);
                break;
            }
            setCurrentItem(currentItem + 1);
            scrollOffset += itemHeight;
        }
    }
}
