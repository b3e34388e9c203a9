/*
 * ListView that keeps its header display in step with scrolling and can raise a long-click
 * callback. Every scroll change passes the first visible position to the adapter's
 * setListViewHeaderUI, so the adapter must be a RecordsListAdapter, which setAdapter casts and
 * stores. The long-press runnable built in init fires the PinnedHeaderLongClickListener only when
 * its counter and touch flags allow it. It also checks an optional ViewPager set through
 * setViewPager.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class RecordListView extends ListView {
    public static int PX_START_MOVE = 0;
    public int isHor = 0;

    public interface PinnedHeaderLongClickListener {
        public abstract void onLongClick();
    }

    /**
     * Adapter-side state codes, 0 to 3, plus per-position query and configure hooks.
     */
    public interface PinnedHeaderAdapter {

        /**
         * Pinned header state: don't show the header.
         */
        public static final int PINNED_HEADER_GONE = 0;

        /**
         * Pinned header state: show the header at the top of the list.
         */
        public static final int PINNED_HEADER_VISIBLE = 1;

        public static final int PINNED_HEADER_OVER = 3;
        /**
         * Pinned header state: show the header. If the header extends beyond
         * the bottom of the first shown element, push it up and clip.
         */
        public static final int PINNED_HEADER_PUSHED_UP = 2;

        public int getPinnedHeaderState(int position);

        public void configurePinnedHeader(int position);
    }

    public boolean isMoved;
    private static final int MAX_ALPHA = 255;
    private float prevoiusY;
    public RecordsListAdapter mAdapter;
    private PinnedHeaderLongClickListener longLsner;

    private ViewPager mMainViewPager;

    private boolean isReleased;

    private int curMon;
    private long longClickStartTime = 0;
    private int mLastMotionX, mLastMotionY;
    public boolean isLongClickInterupt = false;
    private float prevoiusX;
    private boolean mIsStopScroll = false;
    private int mCounter;
    private Runnable mLongPressRunnable;

    private int state = -1;

    public RecordListView(Context context) {
        super(context);
        init();
    }

    public void configureHeaderView() {
        configureHeaderView(getFirstVisiblePosition());
    }

    /**
     * Skips the call when no adapter is set yet or the position is negative; otherwise the adapter
     * rebuilds its header for that position.
     */
    public void configureHeaderView(int position) {
        if (mAdapter == null || position < 0) {
            return;
        }

        mAdapter.setListViewHeaderUI(position);
    }

    /**
     * Called by each constructor, so the runnable exists however the view is created.
     */
    public void init() {
        mLongPressRunnable = new Runnable() {

            @Override
            public void run() {
                // The counter drops on every run, and the listener is reached only once it is zero
                // or below.
                mCounter--;
                Log.d("ListView qn", "long click timeout");

                // 仅在没有后续长按、未松手、未移动且主ViewPager未滑动时触发
                if (mCounter <= 0 && !isReleased && !isMoved
                        && (mMainViewPager == null || mMainViewPager.getScrollX() == 0)) {
                    if (longLsner != null)
                        longLsner.onLongClick();
                    Log.d("ListView qn", "long click done.....");
                }
            }
        };

    }

    public RecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDraw(Canvas arg0) {
        super.onDraw(arg0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs on every scroll offset change, so the header follows the current first visible row.
        configureHeaderView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter that is not a RecordsListAdapter throws ClassCastException here, after the
        // ListView has already taken it.
        mAdapter = (RecordsListAdapter) adapter;
    }

    public void setPinnedHeaderLongClickListener(
            PinnedHeaderLongClickListener listener) {
        this.longLsner = listener;
    }

    public void setViewPager(ViewPager p) {

        mMainViewPager = p;
    }

    public void startScroll() {
        mIsStopScroll = false;
    }

    public void stopScroll() {
        mIsStopScroll = true;
    }

}
