/*
 * Takes its row count and items from items(), which is read on every call. A subclass therefore
 * returns its live list and calls notifyDataSetChanged after changing it. Item ids are simply the
 * positions.
 */
package com.android.dazhihui.ui.widget;

import android.widget.BaseAdapter;

import java.util.List;

/** An adapter over a list of items: rows are the items in order; subclasses make the row views. */
public abstract class ItemsAdapter<T> extends BaseAdapter {
    protected abstract List<T> items();

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public T getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
