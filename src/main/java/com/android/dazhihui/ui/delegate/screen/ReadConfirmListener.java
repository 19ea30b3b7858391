/*
 * Stores HAS_READ as true through SharedPrefs once the user confirms the dialog; nothing here sets
 * it back to false.
 */
package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.SharedPrefs;

final class ReadConfirmListener implements BaseDialog.ClickListener {

    final TradeLogin login;

    ReadConfirmListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onListener() {
        SharedPrefs.getInstance(this.login).putBoolean("HAS_READ", true);
    }
}
