/*
 * Keeps the screen's keypad in step with focus on the code field, alongside the touch handler
 * FundAtoneNew$5.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.view.View;

/**
 * The redemption screen's code field gaining focus opens the keypad for it (made anew when it
 * closes); losing focus hides it.
 */
final class FundAtoneNew$6 implements View.OnFocusChangeListener {
    final FundAtoneNew fragment;

    FundAtoneNew$6(FundAtoneNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.fragment.keyboard.setEditText(this.fragment.codeEdit);
            // The return keeps the hide below for the focus-lost case only; show gets the focused
            // view v and a new FundAtoneNew$6$1 built around this listener.
            this.fragment.keyboard.show(v, new FundAtoneNew$6$1(this));
            return;
        }
        this.fragment.keyboard.hide();
    }
}
