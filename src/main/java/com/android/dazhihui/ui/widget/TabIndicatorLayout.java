/*
 * Wires every child present after inflation to one click handler that reads the child's tag as a
 * decimal id. A tap on a checkable child checks it and unchecks every other checkable child. Every
 * tap, checkable or not, is then passed to the listener with that id.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.screen.ThemeColor;

/**
 * A row of tabs given in its layout, each child tagged with its id: a checkable child is a tab (a
 * tap checks it), any other child an action; either tells the listener its id.
 */
public class TabIndicatorLayout extends LinearLayout implements View.OnClickListener {
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onTabChecked(int id);
    }

    public TabIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Children added after inflation get no click handler.
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** Checks the tab of an id. */
    public void check(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(String.valueOf(id).equals(child.getTag()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag must be a String holding an integer; otherwise the cast or the parse throws.
        int id = Integer.parseInt((String) v.getTag());
        if (v instanceof Checkable) {
            check(id);
        }
        if (listener != null) {
            listener.onTabChecked(id);
        }
    }

    public void changeLookFace(ThemeColor lookFace) {
        setBackgroundColor(lookFace == ThemeColor.BLACK ? 0xff1c2230 : 0xfff4f4f4);
    }
}
