/*
 * Holds the look of one swipe-menu button; the list's row layout reads these values when it builds
 * the button.
 */
package com.altarix.mobile.kdjz.UIComponents.SwipeMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its background, width in pixels and title.
 */
public class SwipeMenuItem {

    private Context mContext;
    private String title;
    private Drawable background;
    /**
     * Applied to the title text, and only when a title is set.
     */
    private int titleColor;
    private int titleSize;
    /**
     * Width in pixels. The menu's full width, and so how far a row can slide, is the sum over its
     * items; an item left at 0 takes no room.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Title size in sp.
     */
    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
