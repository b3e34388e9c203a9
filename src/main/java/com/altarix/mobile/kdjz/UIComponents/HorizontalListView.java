/*
 * Shows an adapter's items side by side and scrolls them by laying them out again rather than by
 * scrolling the view. Touch goes to a GestureDetector whose drag and fling, like scrollTo, only
 * change mNextX or start the Scroller and then ask for a layout. onLayout turns the gap between
 * mCurrentX and mNextX into a shift dx, drops the items that leave, adds the items that enter from
 * the adapter, and places them all. While the Scroller runs, onLayout posts itself again for the
 * next frame.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list laid out from left to right that scrolls and flings sideways. Only the visible items
 * have views; views that leave the screen are handed back to the adapter. The scroll position
 * runs from 0 to mMaxX (set with setmMaxX, and corrected once the last item has been laid out).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * The adapter position of the item just left of the first child; it is -1 while the first
     * child is item 0.
     */
    private int mLeftViewIndex = -1;
    /**
     * The adapter position the next child added on the right will get, which is one past the last
     * child.
     */
    private int mRightViewIndex = 0;
    /**
     * mCurrentX is the scroll position the children are laid out for; mNextX is where the next
     * layout moves them.
     */
    private int mCurrentX;
    private int mNextX;
    private int mMaxX = Integer.MAX_VALUE;
    /**
     * The left edge of the first child, 0 or less.
     */
    private int mDisplayOffset = 0;
    private boolean mDataChanged = false;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    /**
     * Views that have left the screen, handed back to the adapter as convertView.
     */
    private final Queue<View> mRemovedViewQueue = new LinkedList<View>();

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // onLayout rebuilds every child but keeps the scroll position.
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // The list goes back to its start.
            reset();
            invalidate();
            requestLayout();
        }
    };

    private final Runnable mRequestLayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling; returning true lets the detector report the
                // rest of the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old x minus the new x, so a finger moving left raises the
                // scroll position.
                mNextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the content moves against the finger, and the
                // fling stays within 0 to mMaxX.
                mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, Math.max(0, mMaxX), 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect r = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(r);
                    if (r.contains((int) e.getX(), (int) e.getY())) {
                        // Child i shows adapter item mLeftViewIndex + 1 + i; for example, at the
                        // start child 0 shows item 0.
                        int position = mLeftViewIndex + 1 + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Largest scroll position, in pixels.
     */
    public void setmMaxX(int maxX) {
        mMaxX = maxX;
    }

    /**
     * Scrolls smoothly to the scroll position x (pixels from the start of the list).
     */
    public void scrollTo(int x) {
        mScroller.startScroll(mNextX, 0, x - mNextX, 0);
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void reset() {
        mLeftViewIndex = -1;
        mRightViewIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mRemovedViewQueue.clear();
        removeAllViewsInLayout();
    }

    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        // A fixed size in the layout params is used exactly; otherwise the child may be at most as
        // big as the list.
        int heightSpec = params.height >= 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            // reset sets mCurrentX to 0, so the old position is saved first and restored as the
            // target.
            int oldCurrentX = mCurrentX;
            reset();
            mNextX = oldCurrentX;
            mDataChanged = false;
        }
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        // Past either end the scroll is clamped and any running fling is stopped.
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = Math.max(0, mMaxX);
            mScroller.forceFinished(true);
        }

        // With mCurrentX 100 and mNextX 130, dx is -30, so the children move 30 px left.
        int dx = mCurrentX - mNextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        mCurrentX = mNextX;

        if (!mScroller.isFinished()) {
            // Another layout follows each frame until the Scroller is done.
            post(mRequestLayout);
        }
    }

    private void fillList(int dx) {
        int edge = 0;
        // Children are added right of the last child, then left of the first; with no children
        // both edges start at 0.
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        // Edges are tested after the shift dx because positionItems moves the children by dx
        // afterwards.
        while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
            View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (mRightViewIndex == mAdapter.getCount() - 1) {
                // Once the last item is in, mMaxX becomes the scroll that puts its right edge at
                // the list's right edge; mCurrentX 0, a right edge of 1000 and a width of 400 give
                // 600.
                mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
            }
            mRightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
            View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftViewIndex--;
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            // The next child becomes the first, so the offset grows by the width that was removed.
            mDisplayOffset += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLeftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mRightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            // Children are placed left to right from the offset with no gaps, at the top, at their
            // measured size.
            mDisplayOffset += dx;
            int left = mDisplayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both the children and the detector see every event; the event counts as handled if
        // either one took it.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
