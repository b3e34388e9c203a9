/*
 * Intercepts touches in dispatchTouchEvent to turn a press on a data row into a drag, as the start
 * mode allows, and otherwise leaves the gesture to ListView. startDrag snapshots the row into a
 * bitmap and sets mSrcPos and mFloatPos. As the finger moves, updateFloatPosition moves the
 * picture and the target slot, while mAutoScroll scrolls the list near its edges. The inner
 * DragSortAdapter remaps positions from those two fields, so each relayout shows the rows in their
 * would-be order, and stopDrag restores the order and reports the move.
 */
package com.altarix.mobile.kdjz.UIComponents.DragSortListView;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.altarix.mobile.kdjz.R;

/**
 * A ListView whose rows can be dragged to a new place. While a row is dragged a picture of it
 * follows the finger, the other rows make room, and the list scrolls near its top and bottom
 * edges. On release the DropListener gets the old and new adapter positions (headers not
 * counted); the owner moves the item in its data. A plain tap on a row reaches the
 * MyOnItemClickListener.
 * <p>
 * Read from XML (styleable DragSortListView): drag_enabled, sort_enabled, drag_start_mode
 * (onDown, onMove, onLongPress; default onLongPress), drag_handle_id, float_alpha,
 * float_background_color, drag_scroll_start, max_drag_scroll_speed.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface MyOnItemClickListener {
        void MyOnItemClick();
    }

    /**
     * Compared with the integer read from drag_start_mode.
     */
    private static final int START_ON_DOWN = 0;
    private static final int START_ON_MOVE = 1;
    private static final int START_ON_LONG_PRESS = 2;
    /**
     * Delay between auto-scroll steps in ms; it also turns mMaxScrollSpeed into a maximum step, so
     * the default 0.5 gives 8 pixels per step.
     */
    private static final int SCROLL_FRAME_MS = 16;

    private DropListener mDropListener;
    private MyOnItemClickListener mMyOnItemClickListener;
    private DragSortAdapter mAdapter;

    private boolean mDragEnabled = true;
    private boolean mSortEnabled = true;
    private int mDragStartMode = START_ON_LONG_PRESS;
    private int mDragHandleId = 0;
    private float mFloatAlpha = 1.0f;
    private int mFloatBgColor = 0;
    /**
     * Fraction of the list height that forms the scrolling edge zones, half at each edge: 0.3 on a
     * 1000 px list gives 150 px at the top and 150 px at the bottom.
     */
    private float mDragScrollStart = 0.3f;
    private float mMaxScrollSpeed = 0.5f;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * List position (headers counted) of the pressed row, or INVALID_POSITION when this press can
     * no longer start a drag.
     */
    private int mDownPos = INVALID_POSITION;
    private boolean mDragging;
    /**
     * Set once a drag starts; the rest of that gesture is kept from ListView until up or cancel.
     */
    private boolean mEatGesture;
    /**
     * Both are list positions with headers counted: where the dragged row came from, and the slot
     * now under the floating picture.
     */
    private int mSrcPos;
    private int mFloatPos;
    private int mFloatTop;
    private int mFloatLeft;
    /**
     * Gap between the row's top and the finger at drag start, kept so the picture does not jump to
     * the finger.
     */
    private int mTouchOffsetY;
    private float mLastY;
    private Bitmap mFloatBitmap;
    private final Paint mFloatPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Posted on a qualifying down and removed by up, cancel, or a move past the touch slop;
     * startDrag ignores it if the row has scrolled away or a drag is already running.
     */
    private final Runnable mStartDragOnLongPress = new Runnable() {
        @Override
        public void run() {
            startDrag(mDownPos, mDownY);
        }
    };

    /**
     * Reposts itself each frame while the step is nonzero, so it stops on its own once the finger
     * leaves the edge zones or the list can scroll no further; stopDrag also removes it.
     */
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            if (!mDragging) {
                return;
            }
            int dy = autoScrollStep();
            if (dy != 0) {
                scrollListBy(dy);
                updateFloatPosition();
                postDelayed(this, SCROLL_FRAME_MS);
            }
        }
    };

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView);
            mDragEnabled = a.getBoolean(R.styleable.DragSortListView_drag_enabled, true);
            mSortEnabled = a.getBoolean(R.styleable.DragSortListView_sort_enabled, true);
            mDragStartMode = a.getInt(R.styleable.DragSortListView_drag_start_mode, START_ON_LONG_PRESS);
            mDragHandleId = a.getResourceId(R.styleable.DragSortListView_drag_handle_id, 0);
            mFloatAlpha = a.getFloat(R.styleable.DragSortListView_float_alpha, 1.0f);
            mFloatBgColor = a.getColor(R.styleable.DragSortListView_float_background_color, 0);
            mDragScrollStart = a.getFloat(R.styleable.DragSortListView_drag_scroll_start, 0.3f);
            mMaxScrollSpeed = a.getFloat(R.styleable.DragSortListView_max_drag_scroll_speed, 0.5f);
            a.recycle();
        }
        // A float alpha in 0..1 becomes a paint alpha, so 0.5 gives 127.
        mFloatPaint.setAlpha((int) (255 * mFloatAlpha));
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void SetMyOntemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // All list data goes through the wrapper so positions can be remapped while dragging; null
        // clears the adapter.
        mAdapter = adapter == null ? null : new DragSortAdapter(adapter);
        super.setAdapter(mAdapter);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Only data rows reach the extra listener, never headers or footers; the normal item click
        // still runs afterwards.
        if (mMyOnItemClickListener != null && isDataPosition(position)) {
            mMyOnItemClickListener.MyOnItemClick();
        }
        return super.performItemClick(view, position, id);
    }

    private boolean isDataPosition(int position) {
        int first = getHeaderViewsCount();
        // With 2 headers and 5 items, positions 2..6 qualify; INVALID_POSITION never does.
        return mAdapter != null && position >= first && position < first + mAdapter.getCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mEatGesture = false;
                mDownPos = pointToPosition((int) mDownX, (int) mDownY);
                // A press that cannot drag leaves mDownPos invalid, so the whole gesture stays
                // with ListView.
                if (!mDragEnabled || !isDataPosition(mDownPos) || !onHandle(mDownPos, ev)) {
                    mDownPos = INVALID_POSITION;
                } else if (mDragStartMode == START_ON_DOWN) {
                    // The down goes to ListView first so that it has a gesture under way, which
                    // startDrag then cancels.
                    boolean handled = super.dispatchTouchEvent(ev);
                    startDrag(mDownPos, mDownY);
                    return handled;
                } else if (mDragStartMode == START_ON_LONG_PRESS) {
                    postDelayed(mStartDragOnLongPress, ViewConfiguration.getLongPressTimeout());
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    mLastY = ev.getY();
                    updateFloatPosition();
                    // Removed before posting so that at most one auto-scroll runnable is queued.
                    removeCallbacks(mAutoScroll);
                    if (autoScrollStep() != 0) {
                        post(mAutoScroll);
                    }
                    return true;
                }
                if (mEatGesture) {
                    return true;
                }
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Past the touch slop a long press can no longer start a drag. In onMove mode a
                // mostly vertical move starts the drag; any other move gives up dragging for this
                // gesture, which then scrolls normally.
                if (mDownPos != INVALID_POSITION && (dx > mTouchSlop || dy > mTouchSlop)) {
                    removeCallbacks(mStartDragOnLongPress);
                    if (mDragStartMode == START_ON_MOVE && dy > dx) {
                        startDrag(mDownPos, mDownY);
                        mLastY = ev.getY();
                        updateFloatPosition();
                        return true;
                    }
                    mDownPos = INVALID_POSITION;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mStartDragOnLongPress);
                mDownPos = INVALID_POSITION;
                if (mDragging) {
                    // Only a release drops the row; a cancel ends the drag without telling the
                    // DropListener.
                    stopDrag(ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                if (mEatGesture) {
                    mEatGesture = false;
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                // Other actions, such as a second pointer, are swallowed while the gesture belongs
                // to the drag.
                if (mDragging || mEatGesture) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * True when no drag handle is set, or the touch is on the row's handle view.
     */
    private boolean onHandle(int position, MotionEvent ev) {
        if (mDragHandleId == 0) {
            return true;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(mDragHandleId);
        if (handle == null) {
            return false;
        }
        // The hit rect is in the coordinates of the handle's parent. Adding each ancestor's offset
        // up to the row, then the row's own offset, brings it into this list's coordinates so the
        // touch can be tested.
        Rect r = new Rect();
        handle.getHitRect(r);
        View p = (View) handle.getParent();
        while (p != null && p != row) {
            r.offset(p.getLeft(), p.getTop());
            p = p.getParent() instanceof View ? (View) p.getParent() : null;
        }
        r.offset(row.getLeft(), row.getTop());
        return r.contains((int) ev.getX(), (int) ev.getY());
    }

    private void startDrag(int position, float y) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || mDragging) {
            return;
        }
        // The list's own press, click and scroll handling end here.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            // Keeps enclosing views from taking the gesture while the row is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mEatGesture = true;
        // At least 1 px each way, since a bitmap of zero size cannot be created.
        int w = Math.max(1, row.getWidth());
        int h = Math.max(1, row.getHeight());
        mFloatBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mFloatBitmap);
        // A colour of 0 means no background fill.
        if (mFloatBgColor != 0) {
            c.drawColor(mFloatBgColor);
        }
        row.draw(c);
        mFloatLeft = row.getLeft();
        mFloatTop = row.getTop();
        mTouchOffsetY = (int) y - row.getTop();
        mLastY = y;
        mSrcPos = position;
        mFloatPos = position;
        mDragging = true;
        // A relayout through the wrapper hides the source slot under the picture.
        mAdapter.notifyLayoutChanged();
    }

    private void stopDrag(boolean drop) {
        removeCallbacks(mAutoScroll);
        mDragging = false;
        mEatGesture = false;
        // Header counts are removed so the listener gets adapter positions: a row moved from list
        // position 3 to 5 under 2 headers reports drop(1, 3).
        int from = mSrcPos - getHeaderViewsCount();
        int to = mFloatPos - getHeaderViewsCount();
        if (mFloatBitmap != null) {
            mFloatBitmap.recycle();
            mFloatBitmap = null;
        }
        // With mDragging now false, the wrapper maps positions straight through again; the
        // listener is called afterwards and updates the real data.
        mAdapter.notifyLayoutChanged();
        invalidate();
        if (drop && from != to && mDropListener != null) {
            mDropListener.drop(from, to);
        }
    }

    /**
     * Moves the floating row with the finger and the empty slot to the row under it.
     */
    private void updateFloatPosition() {
        int top = (int) mLastY - mTouchOffsetY;
        // Keeps the picture inside the list, with its top between 0 and the list height minus the
        // picture height.
        mFloatTop = Math.max(0, Math.min(getHeight() - (mFloatBitmap == null ? 0 : mFloatBitmap.getHeight()), top));
        if (mSortEnabled) {
            int first = getHeaderViewsCount();
            int last = first + mAdapter.getCount() - 1;
            // The picture's vertical centre picks the target: the row whose bounds contain it, or
            // the first visible row when the centre is above all rows. If the centre falls in a
            // gap between rows, the target stays.
            int center = mFloatTop + (mFloatBitmap == null ? 0 : mFloatBitmap.getHeight() / 2);
            int target = mFloatPos;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (center >= child.getTop() && center < child.getBottom()) {
                    target = getFirstVisiblePosition() + i;
                    break;
                }
            }
            if (getChildCount() > 0 && center < getChildAt(0).getTop()) {
                target = getFirstVisiblePosition();
            }
            // Clamped to data rows so the slot never lands on a header or footer.
            target = Math.max(first, Math.min(last, target));
            if (target != mFloatPos) {
                mFloatPos = target;
                // Relayout happens only when the slot actually changes.
                mAdapter.notifyLayoutChanged();
            }
        }
        invalidate();
    }

    /**
     * Pixels to scroll this frame: negative near the top, positive near the bottom, faster closer
     * to the edge.
     */
    private int autoScrollStep() {
        int h = getHeight();
        float region = h * mDragScrollStart / 2f;
        if (region <= 0) {
            return 0;
        }
        // With height 1000, start 0.3 and speed 0.5, the zone is 150 px and the maximum step 8 px.
        // A finger at y = 75 scrolls by -ceil(8 * 75 / 150) = -4, and a finger at y = 950 by
        // ceil(8 * 100 / 150) = 6.
        float maxStep = mMaxScrollSpeed * SCROLL_FRAME_MS;
        if (mLastY < region && canScrollList(-1)) {
            return -(int) Math.ceil(maxStep * (region - mLastY) / region);
        }
        if (mLastY > h - region && canScrollList(1)) {
            return (int) Math.ceil(maxStep * (mLastY - (h - region)) / region);
        }
        return 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragging && mFloatBitmap != null) {
            // Drawn after the children so the picture floats above them.
            canvas.drawBitmap(mFloatBitmap, mFloatLeft, mFloatTop, mFloatPaint);
        }
    }

    /**
     * Shows the caller's rows in the order they take while a row is dragged: the dragged item
     * sits, hidden, in the slot under the finger and the rows between shift by one.
     */
    private class DragSortAdapter implements WrapperListAdapter {
        private final ListAdapter mWrapped;
        private final DataSetObservable mObservable = new DataSetObservable();

        DragSortAdapter(ListAdapter wrapped) {
            mWrapped = wrapped;
        }

        void notifyLayoutChanged() {
            mObservable.notifyChanged();
        }

        /**
         * Maps a shown position to the caller's position. With src 1 and dst 3, position 3 shows
         * item 1 and positions 1 and 2 show items 2 and 3. With src 4 and dst 1, position 1 shows
         * item 4 and positions 2..4 show items 1..3.
         */
        private int map(int position) {
            if (!mDragging) {
                return position;
            }
            int src = mSrcPos - getHeaderViewsCount();
            int dst = mFloatPos - getHeaderViewsCount();
            if (position == dst) {
                return src;
            }
            if (src < dst && position >= src && position < dst) {
                return position + 1;
            }
            if (src > dst && position > dst && position <= src) {
                return position - 1;
            }
            return position;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mWrapped;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = mWrapped.getView(map(position), convertView, parent);
            boolean slot = mDragging && position == mFloatPos - getHeaderViewsCount();
            // Visibility is always set, because a recycled view may still be hidden from an
            // earlier slot.
            v.setVisibility(slot ? View.INVISIBLE : View.VISIBLE);
            return v;
        }

        @Override
        public int getCount() {
            return mWrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mWrapped.getItem(map(position));
        }

        @Override
        public long getItemId(int position) {
            return mWrapped.getItemId(map(position));
        }

        @Override
        public boolean hasStableIds() {
            return mWrapped.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mWrapped.getItemViewType(map(position));
        }

        @Override
        public int getViewTypeCount() {
            return mWrapped.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mWrapped.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mWrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mWrapped.isEnabled(map(position));
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers hear both the caller's data changes and the drag relayouts sent through
            // notifyLayoutChanged.
            mWrapped.registerDataSetObserver(observer);
            mObservable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mWrapped.unregisterDataSetObserver(observer);
            mObservable.unregisterObserver(observer);
        }
    }
}
