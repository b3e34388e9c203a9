/*
 * Replacement for xUtils 2 (com.lidroid.xutils, not served by any registry), written from the
 * app's calls: how BitmapUtils decodes a picture (at full size, or no larger than a size).
 */
package com.lidroid.xutils.bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {

    private BitmapSize bitmapMaxSize;
    private boolean showOriginal;

    public BitmapSize getBitmapMaxSize() {
        return bitmapMaxSize;
    }

    /**
     * The picture is decoded at a power-of-two fraction of its size, no smaller than this.
     */
    public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    /**
     * True: the picture is decoded at its full size, whatever the max size.
     */
    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }
}
