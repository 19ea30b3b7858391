/*
 * Passes a tap on this view to the login screen's login handling, triggering the same login as the
 * main button.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.view.View;

final class LoginClickListener2 implements View.OnClickListener {

    final TradeLogin login;

    LoginClickListener2(TradeLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        this.login.handleLoginClick();
    }
}
