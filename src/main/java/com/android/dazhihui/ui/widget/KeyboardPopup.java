/*
 * Wraps a full-width PopupWindow whose content is an InputPanel bound to one EditText. show builds
 * the panel on first use and opens the popup at the bottom of the given parent. showAt uses the
 * anchor or, without one, the window's decor view. Any dismissal, whether by hide or by a touch
 * outside, calls the listener's onHide.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * The code keypad of the fund screens: an InputPanel in a popup at the bottom of the screen that
 * types into the field it is bound to; the listener hears when it closes.
 */
public class KeyboardPopup {
    /** Told when the keypad closes. */
    public interface KeyboardListener {
        void onHide();
    }

    public KeyboardListener keyboardListener;
    private final Activity activity;
    private final PopupWindow popup;
    private final View anchor;
    private EditText editText;

    public KeyboardPopup(Activity activity, Context context, EditText editText, View anchor) {
        this.activity = activity;
        this.editText = editText;
        this.anchor = anchor;
        popup = new PopupWindow(context);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (keyboardListener != null) {
                    keyboardListener.onHide();
                }
            }
        });
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /** Makes the keys for the bound field (again, after the field or the layout changed). */
    public void prepare() {
        // The panel keeps the field it was built with, so this must run again after setEditText.
        // show only builds a panel when there is no content yet.
        InputPanel panel = new InputPanel(activity, editText);
        panel.show();
        popup.setContentView(panel);
    }

    /** Shows the keypad at the bottom of the screen, under a touch at x. */
    public void showAt(float x) {
        show(anchor != null ? anchor : activity.getWindow().getDecorView(), keyboardListener);
    }

    /** Shows the keypad over the bottom of a parent view. */
    public void show(View parent, KeyboardListener listener) {
        // The given listener replaces the stored one, null included; showAt passes the stored one
        // back in.
        keyboardListener = listener;
        if (popup.getContentView() == null) {
            prepare();
        }
        // A parent not yet attached has no window token, and then nothing is shown.
        if (!popup.isShowing() && parent.getWindowToken() != null) {
            popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
}
