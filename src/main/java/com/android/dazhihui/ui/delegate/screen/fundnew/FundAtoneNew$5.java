/*
 * Swaps the system keyboard on the redemption code field for the screen's own keypad, opened at
 * the touch.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the redemption screen's code field: the screen's own keypad opens for it instead of
 * the system keyboard; the touch is used up here.
 */
final class FundAtoneNew$5 implements View.OnTouchListener {
    final FundAtoneNew fragment;

    FundAtoneNew$5(FundAtoneNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The keypad is prepared and aimed at codeEdit, and the field takes focus, before showAt
        // places the keypad at the touch's x position within the view.
        this.fragment.keyboard.prepare();
        this.fragment.keyboard.setEditText(this.fragment.codeEdit);
        this.fragment.codeEdit.requestFocus();
        this.fragment.keyboard.showAt(event.getX());
        // Returning true skips the EditText's own onTouchEvent, so it never opens the soft
        // keyboard.
        return true;
    }
}
