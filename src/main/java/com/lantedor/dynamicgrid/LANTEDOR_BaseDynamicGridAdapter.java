/*
 * Backs a grid with its own list, filled from the given items at construction, so later changes to
 * the caller's list do not show here. Reordering swaps two entries and refreshes the grid. Every
 * position may be reordered, and item ids are just positions.
 */
package com.lantedor.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A grid adapter over its own copy of the items: the grid reorders this copy while dragging,
 * and the owner keeps its own list in step.
 */
public abstract class LANTEDOR_BaseDynamicGridAdapter extends BaseAdapter implements LANTEDOR_DynamicGridAdapterInterface {

    private final Context mContext;
    private final ArrayList<Object> mItems = new ArrayList<Object>();
    private final int mColumnCount;

    protected LANTEDOR_BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mItems.addAll(items);
        mColumnCount = columnCount;
    }

    public Context getContext() {
        return mContext;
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
        // Ids equal positions, so they change after a swap and are not stable.
        return position;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // A swap, not a move: dropping item 0 on item 3 exchanges them and leaves items 1 and 2
        // where they were.
        Collections.swap(mItems, oldPosition, newPosition);
        notifyDataSetChanged();
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }
}
