/*
 * Keeps the grid's items in its own list, in the order they are shown, and moves one item when
 * DynamicGridView drags a cell over another. Every change ends in notifyDataSetChanged, so the
 * grid lays its cells out again.
 */
package com.altarix.mobile.kdjz.UIComponents.DynmaicGridView;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a DynamicGridView: holds the items in their shown order and moves them when the
 * grid reorders a dragged cell. Subclasses build the cells and may refuse cells in canReorder.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * A copy of the list handed in, so changes the caller later makes to its own list are not seen
     * here.
     */
    private List<Object> mItems = new ArrayList<Object>();
    private int mColumnCount;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
        mItems.addAll(items);
    }

    public Context getContext() {
        return mContext;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the item is moved.
        return position;
    }

    /**
     * Cells of up to three kinds (view types 0, 1 and 2) are recycled apart.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * This is the live list: changes made through it reach the grid only after
     * notifyDataSetChanged is called.
     */
    public List<Object> getItems() {
        return mItems;
    }

    /**
     * Replaces all items and redraws the grid.
     */
    public void set(List<?> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Whether the cell at position may be dragged or be displaced by a dragged cell.
     */
    public boolean canReorder(int position) {
        return true;
    }

    /**
     * Moves the item at from to the index to, shifting the items between.
     */
    public void reorderItems(int from, int to) {
        // remove shifts the later items left before add inserts, so with [A, B, C, D], moving from
        // 0 to 2 gives [B, C, A, D].
        mItems.add(to, mItems.remove(from));
        notifyDataSetChanged();
    }
}
