/*
 * Reads the default display's height in pixels once, when constructed, through the activity's
 * window manager.
 */
package com.altarix.mobile.kdjz.UIComponents.pickerview.lib;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's screen, in pixels.
 */
public class ScreenInfo {
    private int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
