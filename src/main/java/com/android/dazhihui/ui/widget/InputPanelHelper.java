/*
 * Builds a panel of three quick keys above a visible InputPanel, and adds it, hidden, to the given
 * container when that container is a ViewGroup. A quick key divides maxCount by one, two or three
 * and writes the result into the field, with the cursor at its end. The sell flag and the lot or
 * share mode decide whether that result is rounded.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The keypad of an order's count field, shown in a container of the screen: digits, and quick
 * keys for all, a half or a third of maxCount. In lot mode a quick count is rounded down to lots
 * of 100 (except all of a sell), in share mode it is any count.
 */
public class InputPanelHelper {
    private static final int[] PARTS = {1, 2, 3};
    private static final String[] PART_TITLES = {"全部", "1/2", "1/3"};

    /** The most the order may count (0: unknown). */
    public int maxCount;
    private boolean sellMode;
    /**
     * Lot mode holds until setShareMode is called.
     */
    private boolean lotMode = true;
    private final EditText target;
    private final LinearLayout panel;

    public InputPanelHelper(View root, Activity activity, EditText target, View container) {
        this.target = target;
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout quick = new LinearLayout(activity);
        for (int i = 0; i < PARTS.length; i++) {
            final int part = PARTS[i];
            Button key = new Button(activity);
            key.setText(PART_TITLES[i]);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typePart(part);
                }
            });
            quick.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(quick);
        InputPanel digits = new InputPanel(activity, target);
        digits.show();
        panel.addView(digits);
        panel.setVisibility(View.GONE);
        // A container that is not a ViewGroup gets nothing, and show then changes a panel that is
        // never on screen.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(panel);
        }
    }

    private void typePart(int part) {
        // This is integer division, so maxCount 1234 with the 1/2 key gives 617, and maxCount 0
        // gives 0.
        int count = maxCount / part;
        // In lot mode 617 becomes 600, while a sell with the all key keeps 1234 unrounded. In
        // share mode 617 is kept.
        if (lotMode && !(sellMode && part == 1)) {
            count = count / 100 * 100;
        }
        target.setText(String.valueOf(count));
        // The cursor is moved to the end so that further digit keys append.
        target.setSelection(target.getText().length());
    }

    public void show() {
        panel.setVisibility(View.VISIBLE);
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public void setSellMode(boolean sell) {
        sellMode = sell;
    }

    public void setLotMode() {
        lotMode = true;
    }

    public void setShareMode() {
        lotMode = false;
    }
}
