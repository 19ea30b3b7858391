/*
 * Lets the keyboard's Done action on a login field submit the login, just as the login button
 * does.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {

    final TradeLogin login;

    EditorActionListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final boolean onEditorAction(TextView v, int i, KeyEvent event) {
        // 6 is the IME Done action; any other action returns false so default handling continues.
        if (i != 6) {
            return false;
        }
        ((InputMethodManager) v.getContext().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
        this.login.handleLoginClick();
        return true;
    }
}
