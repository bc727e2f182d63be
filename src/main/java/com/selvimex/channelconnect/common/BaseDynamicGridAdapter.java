package com.selvimex.channelconnect.common;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of a DynamicGridView. It holds the caller's item list by reference, so a reorder made
 * by dragging in the grid moves the item in that same list.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List mItems;
    private final int mColumnCount;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.mContext = context;
        this.mItems = items;
        this.mColumnCount = columnCount;
    }

    public Context getContext() {
        return mContext;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Moves the item at originalPosition to newPosition, shifting the items between them.
     */
    @SuppressWarnings("unchecked")
    public void reorderItems(int originalPosition, int newPosition) {
        if (mItems == null || originalPosition == newPosition || originalPosition < 0 || newPosition < 0
                || originalPosition >= mItems.size() || newPosition >= mItems.size()) {
            return;
        }
        Object item = mItems.remove(originalPosition);
        mItems.add(newPosition, item);
        notifyDataSetChanged();
    }

    /**
     * Whether the item at the position may be dragged.
     */
    public boolean canReorder(int position) {
        return true;
    }
}
