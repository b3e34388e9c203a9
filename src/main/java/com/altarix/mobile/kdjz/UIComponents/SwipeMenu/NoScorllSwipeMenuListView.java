/*
 * Measures the swipe list to its full content height rather than to the space offered, so it can
 * sit inside a scrolling parent without scrolling itself.
 */
package com.altarix.mobile.kdjz.UIComponents.SwipeMenu;

import android.content.Context;
import android.util.AttributeSet;

public class NoScorllSwipeMenuListView extends SwipeMenuListView{

	public NoScorllSwipeMenuListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScorllSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScorllSwipeMenuListView(Context context) {
		super(context);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		 /**
		 * 以最大可用高度测量，使列表完整展开
		 */
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
		// that fits. AT_MOST with that size lets the list take as much height as its content
		// needs.
		super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
