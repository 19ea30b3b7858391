/*
 * A three-column grid of twelve buttons that edit a given EditText at its cursor. Each key inserts
 * its text there, and the last key deletes the character before the cursor. The grid starts
 * hidden.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

/** An on-screen keypad that types digits and a dot into its field; show and hide it. */
public class InputPanel extends GridLayout {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "删除"};

    public InputPanel(Context context, final EditText target) {
        super(context);
        setColumnCount(3);
        for (final String key : KEYS) {
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A field with no selection reports -1, which is taken here as the start of
                    // the text. An inserted key does not replace a selected range.
                    int at = Math.max(0, target.getSelectionStart());
                    if (key.equals("删除")) {
                        // At the start of the text there is nothing before the cursor to delete.
                        if (at > 0) {
                            target.getText().delete(at - 1, at);
                        }
                    } else {
                        target.getText().insert(at, key);
                    }
                }
            });
            addView(button);
        }
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
