/*
 * Replacement for xUtils 2 (com.lidroid.xutils, not served by any registry), written from the
 * app's calls: where a loaded picture came from. This BitmapUtils keeps no cache, so every
 * picture comes from its URI.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    /**
     * xUtils also has MEMORY_CACHE and DISC_CACHE.
     */
    URI
}
