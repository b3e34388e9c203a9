/*
 * Lays two header views over a ListView and moves them as the list scrolls, so the date of the
 * current group stays pinned at the top. setListview adds the list and stores the adapter, and
 * setHeader stores the two headers. The headers are only stored, so this class measures, lays out
 * and draws them itself. On each scroll or layout, configureHeaderView asks the adapter for a
 * state, positions the first header, and uses the second header to fill any space the first leaves
 * while being pushed up.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;

public class PinnedHeadListContainer extends RelativeLayout {
	public interface PinnedHeaderListAdapter {

		// 头部没显示
		public static final int PINNED_HEADER_GONE = 0;

		// 头部显示
		public static final int PINNED_HEADER_VISIBLE = 1;

		// 头部正在被推动

		public static final int PINNED_HEADER_PUSHED_UP = 2;

		// 刚被顶掉
		public static final int PINNED_HEADER_OVER = 3;

		int getPinnedHeaderState(int pos);

		void configurePinnedHeader(View header, int pos, int alpha);

	}

	/**
	 * Read by dispatchDraw to decide which header is painted.
	 */
	boolean mHeaderVisible1;

	boolean mHeaderVisible2;

	private PinnedHeaderListAdapter mAdapter;

	View mHeader1;

	View mHeader2;

	ListView listView;

	/**
	 * Filled by onMeasure. When both headers exist, the width comes from the second header, since
	 * it is measured last.
	 */
	int mHeaderHeight1, mHeaderWidth, mHeaderHeight2;

	private int state;
	/**
	 * lastState and lastPosition remember the last handled call so that repeat calls can be
	 * skipped.
	 */
	private int lastState = 0;
	private int lastPosition = -1;

	public PinnedHeadListContainer(Context context) {
		super(context);
	}

	public PinnedHeadListContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeadListContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	// 处理滚动更新
	public void configureHeaderView(int position) {
		// Nothing is done until both headers are set. Only the flag of the missing header is
		// cleared.
		if (mHeader1 == null) {
			mHeaderVisible1 = false;
			return;
		}
		if (mHeader2 == null) {
			mHeaderVisible2 = false;
			return;
		}

		state = mAdapter.getPinnedHeaderState(position);
		int topy = 0;
		// An unchanged state at the same row is skipped, except PUSHED_UP, whose offset follows
		// every scroll step. A jump to another row may reach another group in the same state.
		if (state != PinnedHeaderListAdapter.PINNED_HEADER_PUSHED_UP && lastState == state && lastPosition == position) {
			return;
		}
		lastState = state;
		lastPosition = position;

		// The header is configured for the row above the first visible one, clamped to row 0.
		int pos_header1 = position - 1;
		if (pos_header1 < 0)
			pos_header1 = 0;
		switch (state) {
		// Returns early, so the shared second-header step after the switch is skipped.
		case PinnedHeaderListAdapter.PINNED_HEADER_GONE: { // 头部不显示
			mHeaderVisible1 = false;
			mHeaderVisible2 = false;
			Log.d("RecordListViewPinnedHeader ", "PINNED_HEADER_GONE");
			invalidate();
			return;
		}
		case PinnedHeaderListAdapter.PINNED_HEADER_VISIBLE: { // 头部显示
			mAdapter.configurePinnedHeader(mHeader1, pos_header1, 1);
			topy = mHeaderHeight1;
			mHeader1.layout(0, 0, mHeaderWidth, topy);
			mHeaderVisible1 = true;
			mHeaderVisible2 = false;
			Log.d("RecordListViewPinnedHeader ", "PINNED_HEADER_VISIBLE");
			break;
		}
		case PinnedHeaderListAdapter.PINNED_HEADER_PUSHED_UP: { // 头部被其他部分推动
			// firstViewY is zero or negative while the top row scrolls out. Once it has moved more
			// than a header height, the first header is hidden.
			if (pos_header1 != 0) {
				View firstView = listView.getChildAt(0);
				int firstViewY = (int) firstView.getY();
				boolean m = false;
				if (Math.abs(firstViewY) > mHeaderHeight1) {
					m = true;
				}
				mAdapter.configurePinnedHeader(mHeader1, pos_header1, 1);
				if (m) {
					topy = 0;
					mHeaderVisible1 = false;
				} else {
					// With header heights of 40 and firstViewY of -15, the first header spans -15
					// to 25, so topy is 25. The second header then gets height 15 at y 25.
					topy = firstViewY + mHeaderHeight1;
					mHeader1.layout(0, firstViewY, mHeaderWidth,
							topy);

					mHeaderVisible1 = true;
				}
				// Copies the date text from the top list row into the second header.
				setHeader2UI(firstView);

			} else {
				mAdapter.configurePinnedHeader(mHeader1, pos_header1, 1);
				topy = mHeaderHeight1;
				mHeader1.layout(0, 0, mHeaderWidth,
						topy);
				mHeaderVisible1 = true;
				mHeaderVisible2 = false;
			}

			Log.d("RecordListViewPinnedHeader ", "PINNED_HEADER_PUSHED_UP");
			break;
		}
		case PinnedHeaderListAdapter.PINNED_HEADER_OVER: {
			mAdapter.configurePinnedHeader(mHeader1, pos_header1, 1);
			topy = mHeaderHeight1;
			mHeader1.layout(0, 0, mHeaderWidth, topy);
			mHeaderVisible1 = true;
			mHeaderVisible2 = false;
			Log.d("RecordListViewPinnedHeader ", "PINNED_HEADER_OVER");
			break;
		}
		}

		// When the first header sits fully in place, the second is not needed. Otherwise the
		// second header is sized to the gap below topy.
		if (topy == mHeaderHeight1) {
			mHeaderVisible2 = false;
		} else {
			// 第二个头部填补第一个头部让出的空间
			mHeader2.layout(0, 0, mHeaderWidth, mHeaderHeight2 - topy);

			mHeader2.setY(topy);
			mHeaderVisible2 = true;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The headers are drawn after the list children, so they paint over the rows.
		super.dispatchDraw(canvas);
		if (mHeaderVisible1) {
			drawChild(canvas, mHeader1, getDrawingTime());
		}
		if (mHeaderVisible2) {
			drawChild(canvas, mHeader2, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// This calls configureHeaderView, which uses listView and mAdapter, so setListview must
		// have been called before both headers are set.
		if (mHeader1 != null && mHeader2 != null) {
			mHeader1.layout(0, 0, mHeaderWidth, mHeaderHeight1);
			configureHeaderView(listView.getFirstVisiblePosition());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeader1 != null) {
			measureChild(mHeader1, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeader1.getMeasuredWidth();
			mHeaderHeight1 = mHeader1.getMeasuredHeight();

		}
		if (mHeader2 != null) {
			measureChild(mHeader2, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeader2.getMeasuredWidth();
			mHeaderHeight2 = mHeader2.getMeasuredHeight();

		}
	}

	public void setHeader(View h1, View h2) {
		mHeader1 = h1;
		mHeader2 = h2;
	}

	/**
	 * Returns without change when the given row has no date text view, such as a view that lacks
	 * that id.
	 */
	public void setHeader2UI(View view) {
		TextView textView_txt_riqi_h2 = (TextView) mHeader2
				.findViewById(R.id.bill_detail_unit_txt_riqi);
		TextView textView_txt_riqi_view = (TextView) view
				.findViewById(R.id.bill_detail_unit_txt_riqi);
		if (textView_txt_riqi_view == null)
			return;
		textView_txt_riqi_h2.setText(textView_txt_riqi_view.getText()
				.toString());
	}

	/**
	 * An exception from addView is swallowed, and the adapter is stored either way.
	 */
	public void setListview(ListView ls, PinnedHeaderListAdapter m) {
		listView = ls;
		try {
			addView(listView);
		} catch (Exception e) {

		}
		mAdapter = m;
	}
}
