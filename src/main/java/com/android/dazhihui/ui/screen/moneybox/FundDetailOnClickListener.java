/*
 * Handles a click on the fund detail screen by clearing the trade login flags and the fund action
 * state for that screen. It then resets the trade data, logs out through the screen, and finishes
 * the screen.
 */
package com.android.dazhihui.ui.screen.moneybox;

import android.view.View;

import com.android.dazhihui.ui.delegate.model.FundActions;
import com.android.dazhihui.ui.delegate.model.TradeData;

final class FundDetailOnClickListener implements View.OnClickListener {

    final FundDetail fundDetail;

    FundDetailOnClickListener(FundDetail fundDetail) {
        this.fundDetail = fundDetail;
    }

    @Override
    public final void onClick(View view) {
        TradeData.loggedIn = false;
        TradeData.loginPending = false;
        FundActions.unbind(this.fundDetail);
        FundActions.clear();
        TradeData.reset();
        TradeData.logout(this.fundDetail);
        this.fundDetail.finish();
    }
}
