/*
 * Adapter that also says, for each position, whether that row gets a swipe menu.
 */
package com.altarix.mobile.kdjz.UIComponents.SwipeMenu;

import android.widget.ListAdapter;

public interface SwipeListAdapter extends ListAdapter {
	public boolean isCreatMenu(int position);
}
