/*
 * Lets the user drag grid cells into a new order, with dispatchTouchEvent driving each drag. A
 * press in edit mode calls startDrag, which snapshots the cell into a bitmap and hides the cell.
 * Moves go to onDragMove, which shifts the snapshot and asks the adapter to reorder, and a release
 * calls endDrag. These methods share the lifted item's position, the snapshot and its place with
 * layoutChildren, which keeps the lifted item's slot hidden after each reorder. They also share
 * them with dispatchDraw, which paints the snapshot over the cells.
 */
package com.altarix.mobile.kdjz.UIComponents.DynmaicGridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.altarix.mobile.kdjz.UIComponents.GridViewNoScroll;

/**
 * A GridViewNoScroll whose cells can be reordered in edit mode. startEditMode(position) (called
 * from the owner's long-press handler) lifts that cell; in edit mode a press on any cell the
 * adapter lets reorder lifts it too. A lifted cell follows the finger and takes the place of
 * the cell it is moved over (BaseDynamicGridAdapter.reorderItems); on release the OnDropListener
 * is told. A tap in edit mode still reaches the item click listener.
 */
public class DynamicGridView extends GridViewNoScroll {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnScorllChangeListener {
        void OnScorllChange(boolean isScrolling);
    }

    private OnDropListener mDropListener;
    private OnScorllChangeListener mScrollChangeListener;

    private boolean mIsEditMode;
    private boolean mDragging;
    /**
     * Set once the finger has gone past the touch slop from the press; on release it decides
     * between a drop and a tap.
     */
    private boolean mMoved;
    /**
     * The adapter position the lifted item has now; it follows every reorder.
     */
    private int mMobilePos = INVALID_POSITION;
    private Bitmap mHoverBitmap;
    /**
     * The cell's corner when it was lifted. The snapshot is drawn at this corner plus the finger's
     * offset from the press, which is stored in mHoverLeft and mHoverTop.
     */
    private int mHoverStartLeft;
    private int mHoverStartTop;
    private int mHoverLeft;
    private int mHoverTop;
    /**
     * The point of the latest ACTION_DOWN. When startEditMode runs from a long press, this is the
     * press of the same gesture, so drag offsets are measured from it.
     */
    private float mDownX;
    private float mDownY;
    private int mTouchSlop;

    public DynamicGridView(Context context) {
        super(context);
        init(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Tells the OnScorllChange listener true while the grid scrolls or flings, and false once
        // it is idle.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mScrollChangeListener != null) {
                    mScrollChangeListener.OnScorllChange(scrollState != SCROLL_STATE_IDLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnDropListener(OnDropListener listener) {
        mDropListener = listener;
    }

    public void setOnScorllChangeListener(OnScorllChangeListener listener) {
        mScrollChangeListener = listener;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Enters edit mode and lifts the cell at position (INVALID_POSITION lifts none).
     */
    public void startEditMode(int position) {
        mIsEditMode = true;
        if (getParent() != null) {
            // Keeps a scrolling parent from taking over the gesture that is now dragging a cell.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (position != INVALID_POSITION) {
            startDrag(position);
        }
    }

    public void stopEditMode() {
        mIsEditMode = false;
        if (mDragging) {
            endDrag();
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    private BaseDynamicGridAdapter getGridAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof BaseDynamicGridAdapter ? (BaseDynamicGridAdapter) adapter : null;
    }

    private void startDrag(int position) {
        BaseDynamicGridAdapter adapter = getGridAdapter();
        // Only a cell on screen has a child view. If there is none, or the adapter is of another
        // type, or the adapter refuses the position, nothing is lifted and edit mode stays on
        // without a drag.
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (adapter == null || cell == null || !adapter.canReorder(position)) {
            return;
        }
        // Width and height are at least 1 because a zero-sized bitmap cannot be created.
        mHoverBitmap = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()),
                Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(mHoverBitmap));
        mHoverStartLeft = mHoverLeft = cell.getLeft();
        mHoverStartTop = mHoverTop = cell.getTop();
        mMobilePos = position;
        mDragging = true;
        mMoved = false;
        // The cell is made transparent rather than gone, so it keeps its place in the layout while
        // the snapshot stands in for it.
        cell.setAlpha(0f);
        invalidate();
    }

    private void endDrag() {
        mDragging = false;
        mMobilePos = INVALID_POSITION;
        if (mHoverBitmap != null) {
            mHoverBitmap.recycle();
            mHoverBitmap = null;
        }
        // Every visible cell is shown again, whichever one held the lifted item.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // In edit mode a press lifts the cell under it. A press between cells lifts
                // nothing, and the event goes on to the grid.
                if (mIsEditMode && !mDragging) {
                    int position = pointToPosition((int) mDownX, (int) mDownY);
                    if (position != INVALID_POSITION) {
                        startDrag(position);
                    }
                    if (mDragging && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While a drag runs, moves are consumed here, so the grid neither scrolls nor
                // changes its pressed cell.
                if (mDragging) {
                    onDragMove(ev.getX(), ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A release within the touch slop falls through to the grid, so a tap in edit
                    // mode still clicks the item.
                    boolean moved = mMoved;
                    endDrag();
                    if (moved) {
                        // A real drag: the grid must not take the release as a click.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        // The listener runs after endDrag, when the adapter holds the final order
                        // and no snapshot is shown.
                        if (mDropListener != null) {
                            mDropListener.onActionDrop();
                        }
                        return true;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onDragMove(float x, float y) {
        float dx = x - mDownX;
        float dy = y - mDownY;
        // With a slop of, say, 8 px, a drag that stays within 8 px on both axes is still treated
        // as a tap.
        if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
            mMoved = true;
        }
        mHoverLeft = mHoverStartLeft + (int) dx;
        mHoverTop = mHoverStartTop + (int) dy;
        int target = pointToPosition((int) x, (int) y);
        BaseDynamicGridAdapter adapter = getGridAdapter();
        // Entering another cell that may be reordered moves the lifted item there at once. The
        // adapter's notifyDataSetChanged lays the grid out again, and layoutChildren then hides
        // the new slot.
        if (target != INVALID_POSITION && target != mMobilePos && adapter != null && adapter.canReorder(target)) {
            adapter.reorderItems(mMobilePos, target);
            mMobilePos = target;
        }
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (mDragging) {
            // The lifted item's cell stays empty wherever the reorder has put it. It is made
            // transparent, not invisible, so that touches still find it.
            for (int i = 0; i < getChildCount(); i++) {
                int position = getFirstVisiblePosition() + i;
                getChildAt(i).setAlpha(position == mMobilePos ? 0f : 1f);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the snapshot lies above every cell.
        if (mDragging && mHoverBitmap != null) {
            canvas.drawBitmap(mHoverBitmap, mHoverLeft, mHoverTop, null);
        }
    }
}
