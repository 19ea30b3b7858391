/*
 * Builds its rows in code from the public menuItems list each time the view is created, so items
 * must be in place before the menu is shown. Each row's tap goes to its item's own listener, while
 * the added cancel row only dismisses. onStart then pins the dialog window to the bottom at full
 * width.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew.popmenu;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A menu of choices over the bottom of the screen, one row per MenuItem, and a cancel row. */
public class BottomMenuFragment extends DialogFragment {
    /**
     * Read only in onCreateView; items added after the view exists appear only when it is created
     * again.
     */
    public List<MenuItem> menuItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        for (MenuItem item : menuItems) {
            // The item's listener is attached as is; a MenuClickListener dismisses the menu
            // itself, and a null listener leaves the row doing nothing on a tap.
            list.addView(row(item.title, item.listener));
        }
        list.addView(row("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        return list;
    }

    private TextView row(String text, View.OnClickListener listener) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        // Padding values are in pixels, not dp, so the row height differs with screen density.
        row.setPadding(0, 32, 0, 32);
        row.setOnClickListener(listener);
        return row;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so the window is
        // adjusted only when both the dialog and its window exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
