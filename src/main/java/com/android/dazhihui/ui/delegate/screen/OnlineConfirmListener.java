/*
 * On tap, applies the login screen's current online duration in minutes as the chosen online time.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.view.View;

final class OnlineConfirmListener implements View.OnClickListener {

    final TradeLogin login;

    OnlineConfirmListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onClick(View v) {
        this.login.chooseOnlineTime(this.login.onlineMinutes);
    }
}
