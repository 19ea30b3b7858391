/*
 * A clickable text view that keeps a list of strings and the index of the chosen one. A click
 * opens an AlertDialog listing the strings. Picking one goes through setData with notify on, which
 * stores the index, shows the string and tells the change listener. Callers can also set the list
 * and the choice directly, with or without notifying.
 */
package com.android.dazhihui.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A choice field: shows the chosen item; a tap lists the items to choose from. */
public class DropDownEditTextView extends TextView implements View.OnClickListener {
    private List<String> dataList = new ArrayList<>();
    /**
     * A value of -1 means nothing is chosen; the text is then empty and getCurrentItem returns
     * null.
     */
    private int selected = -1;
    private OnItemChangeListener onItemChangeListener;

    public interface OnItemChangeListener {
        void onItemChange(String name, int pos);
    }

    public DropDownEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        onItemChangeListener = listener;
    }

    /** Sets the items and chooses one; with notify, the change listener is told. */
    public void setData(List<String> list, int index, boolean notify) {
        dataList = list;
        // An index outside the list leaves nothing chosen rather than failing, for example 5 on a
        // list of 3, or -1.
        selected = index >= 0 && index < list.size() ? index : -1;
        setText(selected >= 0 ? list.get(selected) : "");
        if (notify && onItemChangeListener != null) {
            onItemChangeListener.onItemChange(getCurrentItem(), selected);
        }
    }

    public List<String> getDataList() {
        return dataList;
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public String getCurrentItem() {
        return selected >= 0 ? dataList.get(selected) : null;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(getContext())
                .setItems(dataList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index in the same list the dialog was built
                        // from, so it is in range.
                        setData(dataList, which, true);
                    }
                }).show();
    }

    /** An editable field takes typed text; a choice field only offers its items. */
    public void setEditable(boolean editable) {
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
    }

    /** The position of the chosen item in the list, or -1 while the text matches none of them. */
    public int getRealPosition() {
        // This compares the displayed text, not the stored index, so text set by other means is
        // matched too. When the list holds duplicates, the first match wins.
        return dataList.indexOf(getText().toString());
    }
}
