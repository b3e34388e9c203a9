/*
 * Wraps a GestureDrawline that fills it. The constructor passes the mode, the stored code and the
 * callbacks straight to it, setParentView adds the pad to a container, and clearDrawlineState
 * forwards to the line view.
 */
package com.altarix.mobile.kdjz.UIComponents.GestureLock.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The 3x3 gesture pad: holds the GestureDrawline that draws the points and lines and reads the
 * pattern. In verify mode the pattern is checked against passWord.
 */
public class GestureContentView extends FrameLayout {

    private final GestureDrawline mDrawline;

    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        mDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(mDrawline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts the pad into parent, filling it.
     */
    public void setParentView(ViewGroup parent) {
        // The pad must not have a parent yet; calling this again without removing it first makes
        // addView throw.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the drawn pattern as wrong and clears it after delayMillis.
     */
    public void clearDrawlineState(long delayMillis) {
        // Touches are ignored until the delay has passed and the drawing has been cleared.
        mDrawline.clearDrawlineState(delayMillis);
    }
}
