/*
 * Replacement for xUtils 2 (com.lidroid.xutils, not served by any registry), written from the
 * app's calls: told on the main thread how a BitmapUtils.display ended. With a callback the
 * callback decides what the view shows.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Unlike xUtils, this class has no optional hooks such as onLoadStarted or onLoading.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    /**
     * @param drawable what to show instead (null: nothing)
     */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
