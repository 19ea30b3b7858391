/*
 * Handles a change in the login screen's account drop-down: when the chosen name is not one of the
 * screen's saved accounts, the account view is reset and the screen's views are refreshed.
 */
package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.ui.widget.DropDownEditTextView;

final class AccountSelectListener implements DropDownEditTextView.OnItemChangeListener {

    final TradeLogin login;

    AccountSelectListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onItemChange(String name, int pos) {
        if (!this.login.containsAccount(name)) {
            this.login.accountView.reset();
            this.login.refreshViews();
        }
    }
}
