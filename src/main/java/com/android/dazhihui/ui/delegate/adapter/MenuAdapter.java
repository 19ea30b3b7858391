/*
 * Feeds a list view one row per string of the array; the position is both the item id and the
 * index of the title shown.
 */
package com.android.dazhihui.ui.delegate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;

/** Rows of a trade menu: one title each, in R.id.child_tv. */
public class MenuAdapter extends BaseAdapter {
    private final Context context;
    private final String[] items;

    public MenuAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so its text is set again below for the new position;
        // a row is inflated only when none is given.
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row take its layout params from the
            // list without being added to it; the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.trade_menu_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.child_tv)).setText(items[position]);
        return convertView;
    }
}
