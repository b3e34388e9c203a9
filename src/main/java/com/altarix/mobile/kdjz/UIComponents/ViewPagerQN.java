/*
 * ViewPager whose swipe paging can be turned off with setScanScroll(false). While it is off, both
 * touch hooks return false without calling ViewPager, so it neither intercepts its children's
 * touches nor pages on a drag.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerQN extends ViewPager {
    /**
     * Starts true, so paging works as in a plain ViewPager.
     */
    private boolean isCanScroll = true;

    public ViewPagerQN(Context context) {
        super(context);
    }

    public ViewPagerQN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll ? super.onTouchEvent(ev):false;
    }

    public boolean getScanScroll() {
        return isCanScroll;
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
}
