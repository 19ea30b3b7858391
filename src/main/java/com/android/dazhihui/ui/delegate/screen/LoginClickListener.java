/*
 * Starts the login when the view is tapped by passing the click on to the login screen's login
 * handling.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    final TradeLogin login;

    LoginClickListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        this.login.handleLoginClick();
    }
}
