/*
 * Maps between list rows and date groups for a pinned-header list, using a sorted list of group
 * start rows (mPositions) parallel to the group values (mSections). getPinnedHeaderState turns the
 * first visible row into a header state that the container acts on.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.widget.AbsListView;
import android.widget.SectionIndexer;

import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;

import java.util.Arrays;
import java.util.List;

public abstract class PinnedHeadListAdapter extends BaseSwipeAdapter
		implements SectionIndexer, PinnedHeadListContainer.PinnedHeaderListAdapter,
		AbsListView.OnScrollListener {
	protected List mSections;
	protected List mPositions;
	protected int mLocationPosition = -1;

	public PinnedHeadListAdapter(List sections, List positions) {
		mSections = sections;
		mPositions = positions;
	}

	/**
	 * With group starts [0, 5]: row 1 gives OVER, because a next group exists and this is the row
	 * just after a start. Row 5 gives PUSHED_UP, because it is a group start. Row 6 gives VISIBLE.
	 */
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			return PINNED_HEADER_GONE;
		}
		if (mLocationPosition != -1 && mLocationPosition == position) {
			return PINNED_HEADER_GONE;
		}
		mLocationPosition = -1;
		int section = getSectionForPosition(position);

		if (section == -1) {
			return PINNED_HEADER_GONE;
		}

		int nextSectionPosition = getPositionForSection(section + 1);
		int curPos = getPositionForSection(section);
		if (nextSectionPosition != -1 && position == curPos + 1) {
			return PINNED_HEADER_OVER;
		}

		if (curPos != -1 && position == curPos) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;

	}

	/**
	 * The bounds check uses mSections but the read uses mPositions, so both lists must be the same
	 * length.
	 */
	public int getPositionForSection(int section) {
		int position;
		if (section < 0 || section >= mSections.size()) {
			position = -1;
		} else {
			position = (Integer) mPositions.get(section);
		}

		return position;
	}

	// 根据ListView的当前位置获取所在分组的序号
	public int getSectionForPosition(int position) {

		int section;

		if (position < 0 || position >= getCount()) {

			section = -1;

		} else {

			// mPositions must be sorted. With [0, 5, 9] and row 7, binarySearch returns -3, and
			// -(-3) - 2 gives group 1.
			section = Arrays.binarySearch(mPositions.toArray(), position);

			if (section < 0) {
				section = -section - 2; // 插入点的前一个分组
			}

		}
		return section;
	}

	/**
	 * Builds a new array on each call.
	 */
	public Object[] getSections() {
		return mSections.toArray();
	}
}
