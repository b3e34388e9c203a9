/*
 * Gives each BaseActivity hook an empty default for subclasses to override, and offers static
 * conversions that read the display metrics of whatever Context they are given.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.content.Context;

/**
 * A part of a BaseActivity that follows its lifecycle (see BaseActivity.addController), plus the
 * screen-size helpers that take a Context.
 */
public class Controller {

    /** Called from BaseActivity.onCreate. */
    public void onCreate() {
    }

    /** Called from BaseActivity.onContentChanged. */
    public void onContentChanged() {
    }

    /** Called from BaseActivity.setContentView with the layout that was set. */
    public void onContentSet(int layoutResID) {
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5 px,
        // which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
