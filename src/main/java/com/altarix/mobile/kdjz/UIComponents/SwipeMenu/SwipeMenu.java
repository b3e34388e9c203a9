/*
 * Holds the items of one swipe menu, in insertion order, together with a context and a view type.
 */
package com.altarix.mobile.kdjz.UIComponents.SwipeMenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private Context mContext;
    /**
     * getMenuItems hands back this list itself, so changes the caller makes to it change the menu.
     */
    private List<SwipeMenuItem> mItems;
    /**
     * Stays 0 until setViewType is called.
     */
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
        mItems = new ArrayList<SwipeMenuItem>();
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
    	// Removes the first equal item and does nothing if none is present.
    	mItems.remove(item);
    }
    public void removeAllItem(){
    	mItems.clear();
    }
    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
    
    public SwipeMenuItem getMenuItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size−1.
        return mItems.get(index);
    }

    public int getViewType() {
        return mViewType;
    }
    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

}
