/*
 * Adapter base for swipe lists that reports a menu for every row; a subclass overrides isCreatMenu
 * to leave rows without one.
 */
package com.altarix.mobile.kdjz.UIComponents.SwipeMenu;

import android.widget.BaseAdapter;

/**
 * Base of the adapters shown in a SwipeMenuListView. Every row gets a swipe menu unless a
 * subclass says otherwise in isCreatMenu.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeListAdapter {

    public BaseSwipeAdapter() {
    }

    @Override
    public boolean isCreatMenu(int position) {
        return true;
    }
}
