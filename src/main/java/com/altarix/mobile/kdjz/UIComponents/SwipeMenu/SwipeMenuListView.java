/*
 * Turns a ListView into rows that can be dragged left to uncover buttons. setAdapter wraps the
 * caller's adapter so every row comes back as a SwipeMenuLayout holding the caller's view and a
 * freshly built menu. dispatchTouchEvent decides for each gesture whether it is a vertical scroll,
 * which is left to the ListView, or a sideways drag, which it takes over to move the touched row;
 * on release the row snaps open or shut. mOpenRow is the one open row, shared by touch handling,
 * clicks, long clicks and the adapter; closeOpenMenu is the single place that clears it and
 * reports the close.
 */
package com.altarix.mobile.kdjz.UIComponents.SwipeMenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows slide left to show the buttons of a SwipeMenu (built per row by the
 * SwipeMenuCreator). Rows of a SwipeListAdapter get no menu where isCreatMenu is false. Only one
 * menu is open at a time; a touch on another row closes it.
 * <p>
 * Positions: onMenuItemClick and the open/close callbacks get the adapter position of the row
 * (headers not counted); ItemOnclick and ItemOnLongOnclick get the list position, as
 * AdapterView.OnItemClickListener does.
 */
public class SwipeMenuListView extends ListView {

    /** Swiping to the left opens the menu at the right of the row. */
    public static final int DIRECTION_LEFT = 1;
    /** No swiping. */
    public static final int DIRECTION_NONE = 0;

    /**
     * Gesture kind: not decided yet, a sideways row drag, or a vertical scroll. ACTION_MOVE sets
     * it once the slop is passed.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;
    /**
     * Time in milliseconds for a row to snap open or shut.
     */
    private static final int ANIM_DURATION = 200;

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    public interface ItemOnclickListener {
        void ItemOnclick(int position);
    }

    public interface ItemOnLongOnclickListener {
        void ItemOnLongOnclick(int position);
    }

    private int mDirection = DIRECTION_LEFT;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;
    private ItemOnclickListener mItemOnclickListener;
    private ItemOnLongOnclickListener mItemOnLongOnclickListener;
    /**
     * Listener passed to setOnItemLongClickListener. The ListView itself keeps the wrapper from
     * init, which asks this listener last.
     */
    private AdapterView.OnItemLongClickListener mOuterLongClickListener;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState = TOUCH_NONE;
    /**
     * Set when an ACTION_DOWN only closed a menu; the rest of that gesture is swallowed until the
     * finger lifts.
     */
    private boolean mEatGesture;
    /**
     * Row under the finger at ACTION_DOWN, or null over headers, footers or empty space.
     */
    private SwipeMenuLayout mTouchRow;
    /**
     * The single open row, or null. A row counts as open as soon as it starts animating to full
     * width.
     */
    private SwipeMenuLayout mOpenRow;
    /**
     * Row offset at ACTION_DOWN, so a drag continues from where the row was: a row open at -200
     * and dragged 50 to the right sits at -150.
     */
    private int mStartOffset;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Long presses are swallowed during a sideways drag or while a menu is open; otherwise the
        // list's own listener comes before the outer one.
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mTouchState == TOUCH_X || mOpenRow != null) {
                    return true;
                }
                if (mItemOnLongOnclickListener != null) {
                    mItemOnLongOnclickListener.ItemOnLongOnclick(position);
                    return true;
                }
                return mOuterLongClickListener != null
                        && mOuterLongClickListener.onItemLongClick(parent, view, position, id);
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        mOnMenuStateChangeListener = listener;
    }

    /**
     * A row tap (null: taps only reach the OnItemClickListener).
     */
    public void setItemOnclickListener(ItemOnclickListener listener) {
        mItemOnclickListener = listener;
    }

    public void setItemOnLongOnclickListener(ItemOnLongOnclickListener listener) {
        mItemOnLongOnclickListener = listener;
    }

    /**
     * Stores the listener instead of installing it, so the wrapper from init stays in place.
     */
    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOuterLongClickListener = listener;
    }

    /**
     * @param direction DIRECTION_LEFT (1) lets a left swipe open the menu, DIRECTION_NONE (0)
     *                  turns swiping off
     */
    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // No animation, because the old rows are about to be replaced.
        closeOpenMenu(false);
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (mOpenRow != null) {
            // A tap while a menu is open only closes it.
            closeOpenMenu(true);
            return true;
        }
        // Runs before the normal item-click path, with the same list position.
        if (mItemOnclickListener != null) {
            mItemOnclickListener.ItemOnclick(position);
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_NONE;
                mEatGesture = false;
                // Found first so that the open-menu check below can compare rows.
                mTouchRow = rowAt((int) ev.getX(), (int) ev.getY());
                if (mOpenRow != null && mTouchRow != mOpenRow) {
                    // A touch outside the open row closes the menu and does nothing else.
                    closeOpenMenu(true);
                    mEatGesture = true;
                    // The ListView never sees this ACTION_DOWN, so no tap or long press can start.
                    return true;
                }
                mStartOffset = mTouchRow == null ? 0 : mTouchRow.getOffset();
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                if (mEatGesture) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mTouchState == TOUCH_NONE) {
                    // Vertical is tested first: when both distances pass the slop in one move, the
                    // gesture becomes a scroll.
                    if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_Y;
                    } else if (Math.abs(dx) > mTouchSlop && canSwipe(mTouchRow)) {
                        mTouchState = TOUCH_X;
                        if (getParent() != null) {
                            // Keeps parent views from taking the sideways drag for themselves.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // Ends the ListView's own handling of this gesture, so its pressed state,
                        // tap and long press are dropped; later moves no longer reach it.
                        cancelSuperTouch(ev);
                    }
                }
                if (mTouchState == TOUCH_X) {
                    // clampOffset keeps the row between 0 and minus its menu width. With a 200 px
                    // menu, a 300 px drag to the left stops at -200, and a row without a menu
                    // stays at 0.
                    mTouchRow.setOffset(clampOffset(mTouchRow, mStartOffset + (int) dx));
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mEatGesture) {
                    mEatGesture = false;
                    return true;
                }
                if (mTouchState == TOUCH_X) {
                    mTouchState = TOUCH_NONE;
                    SwipeMenuLayout row = mTouchRow;
                    // Opens once more than half the menu is showing: with a 200 px menu, -101
                    // opens and -100 falls back.
                    boolean open = row.getOffset() < -row.getMenuWidth() / 2;
                    if (open) {
                        openRow(row);
                    } else if (row == mOpenRow) {
                        // Dragging the open row back past half closes it and reports the close.
                        closeOpenMenu(true);
                    } else {
                        // The row was not open, so it slides back without any callback.
                        row.animateOffset(0);
                    }
                    return true;
                }
                // A tap or a scroll ends here, and the ListView handles the rest.
                mTouchState = TOUCH_NONE;
                return super.dispatchTouchEvent(ev);
            }
            default:
                // Other actions, such as a second finger, go nowhere while the gesture is
                // swallowed or a row is being dragged.
                if (mEatGesture || mTouchState == TOUCH_X) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * A sideways drag on a row is a swipe while swiping is on, also on a row without menu (which
     * then stays put): it is never taken as a tap.
     */
    private boolean canSwipe(SwipeMenuLayout row) {
        return mDirection == DIRECTION_LEFT && row != null;
    }

    private int clampOffset(SwipeMenuLayout row, int offset) {
        return Math.max(-row.getMenuWidth(), Math.min(0, offset));
    }

    private void cancelSuperTouch(MotionEvent ev) {
        // A copy of the current event with its action changed; it comes from obtain, so it is
        // recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private SwipeMenuLayout rowAt(int x, int y) {
        // pointToPosition gives a list position, while children are numbered from the first
        // visible row, hence the subtraction.
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        // Header and footer views are not wrapped by the adapter, so they give null and cannot be
        // swiped.
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private void openRow(SwipeMenuLayout row) {
        // Also used when the open row is released after a small drag, to settle it back at full
        // width.
        row.animateOffset(-row.getMenuWidth());
        // The open callback fires only when the row becomes open, not when it re-settles. No other
        // row can be open here, because a touch on another row closes the menu and eats the
        // gesture.
        if (mOpenRow != row) {
            mOpenRow = row;
            if (mOnMenuStateChangeListener != null) {
                mOnMenuStateChangeListener.onMenuOpen(row.getPosition());
            }
        }
    }

    private void closeOpenMenu(boolean animate) {
        SwipeMenuLayout row = mOpenRow;
        if (row == null) {
            return;
        }
        // Cleared before the callback, so a listener already sees no open row.
        mOpenRow = null;
        if (animate) {
            row.animateOffset(0);
        } else {
            row.setOffset(0);
        }
        if (mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuClose(row.getPosition());
        }
    }

    private void onMenuItemClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
        // With no listener the menu closes after the click.
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), menu, index);
        }
        // Closes only if this row is still the open one, since the listener may have closed it or
        // the row may have been rebound.
        if (!keepOpen && row == mOpenRow) {
            closeOpenMenu(true);
        }
    }

    /**
     * Wraps the caller's adapter: each row is the caller's view inside a SwipeMenuLayout.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The caller's adapter gets the previous content view back as its convertView, so its
            // own recycling still works; if it returns a different view, a new layout is built
            // around it.
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
            if (layout == null || layout.getContentView() != content) {
                layout = new SwipeMenuLayout(getContext(), content);
            }
            // A recycled layout that was open now shows another position. bind resets its offset
            // to 0, so it stops counting as open, with no close callback.
            if (layout == mOpenRow) {
                mOpenRow = null;
            }
            // No menu without a creator, or where a SwipeListAdapter refuses one for this
            // position; such rows get width 0 and cannot open.
            boolean hasMenu = mMenuCreator != null
                    && !(mAdapter instanceof SwipeListAdapter && !((SwipeListAdapter) mAdapter).isCreatMenu(position));
            SwipeMenu menu = null;
            if (hasMenu) {
                menu = new SwipeMenu(getContext());
                // The creator sees the row's view type and can build different menus per type; a
                // new menu is made on every getView.
                menu.setViewType(mAdapter.getItemViewType(position));
                mMenuCreator.create(menu);
            }
            // Always rebinds, which shuts the row and rebuilds its buttons.
            layout.bind(position, menu);
            return layout;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the caller's adapter, so its notifyDataSetChanged refreshes
            // the list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }

    /**
     * One row: the caller's view, with the menu buttons laid out just past its right edge. Both
     * slide together by the offset (0 closed, -menu width open).
     */
    private class SwipeMenuLayout extends ViewGroup {
        private final View mContent;
        private final LinearLayout mMenuView;
        private int mPosition;
        private int mOffset;
        private int mMenuWidth;
        private ValueAnimator mAnimator;

        SwipeMenuLayout(Context context, View content) {
            super(context);
            mContent = content;
            // The content keeps a fixed height if it asked for one; otherwise it wraps.
            int height = LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams clp = content.getLayoutParams();
            if (clp != null && clp.height >= 0) {
                height = clp.height;
            }
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // ListView requires AbsListView layout params on its rows.
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        View getContentView() {
            return mContent;
        }

        int getPosition() {
            return mPosition;
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        int getOffset() {
            return mOffset;
        }

        void bind(int position, final SwipeMenu menu) {
            mPosition = position;
            // Rebinding always returns the row to closed, with no animation.
            setOffset(0);
            mMenuView.removeAllViews();
            mMenuWidth = 0;
            if (menu == null) {
                return;
            }
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                if (item.getBackground() != null) {
                    button.setBackground(item.getBackground());
                }
                if (item.getTitle() != null) {
                    button.setText(item.getTitle());
                    // Size, colour and text are set only when there is a title; a button without
                    // one shows only its background.
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                    button.setTextColor(item.getTitleColor());
                }
                // Copied into a final local so that each click listener reports its own index.
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeMenuLayout.this, menu, index);
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                // Two 200 px items give a 400 px menu, the furthest the row can slide.
                mMenuWidth += item.getWidth();
            }
        }

        void setOffset(int offset) {
            if (mAnimator != null) {
                // A running animation would otherwise keep overwriting the offset set here.
                mAnimator.cancel();
                mAnimator = null;
            }
            applyOffset(offset);
        }

        private void applyOffset(int offset) {
            mOffset = offset;
            // Both children move by translation only and the layout is untouched, so dragging
            // causes no re-layout.
            mContent.setTranslationX(offset);
            mMenuView.setTranslationX(offset);
        }

        void animateOffset(int target) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofInt(mOffset, target);
            mAnimator.setDuration(ANIM_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame moves the content and the menu together, in whole pixels, over
                    // ANIM_DURATION.
                    applyOffset((Integer) animation.getAnimatedValue());
                }
            });
            // The offset is the target at once; the animator only moves the views there.
            mOffset = target;
            mAnimator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams clp = mContent.getLayoutParams();
            // A fixed content height is measured exactly; otherwise the list's height spec is
            // passed on.
            int contentHeightSpec = clp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(clp.height, MeasureSpec.EXACTLY)
                    : heightMeasureSpec;
            // The content always takes the full row width.
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
            int height = mContent.getMeasuredHeight();
            // The menu is exactly as wide as its items and as tall as the content, so the buttons
            // fill the row height.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            mContent.layout(0, 0, width, height);
            // The menu sits just past the right edge, off screen. In a 1080 px row with a 200 px
            // menu it spans 1080-1280, and an offset of -200 slides it to 880-1080.
            mMenuView.layout(width, 0, width + mMenuWidth, height);
        }
    }
}
