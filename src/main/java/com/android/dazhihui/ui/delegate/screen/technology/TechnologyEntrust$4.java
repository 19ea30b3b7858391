package com.android.dazhihui.ui.delegate.screen.technology;

import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppConfig;

final class TechnologyEntrust$4 implements BaseDialog.ClickListener {
    final TechnologyEntrust entrust;

    TechnologyEntrust$4(TechnologyEntrust technologyEntrust) {
        this.entrust = technologyEntrust;
    }

    // Buy orders go through the appropriateness check when it is enabled; otherwise the order is sent and the stock input is reset.
    @Override // com.android.dazhihui.ui.widget.BaseDialog.ClickListener
    public final void onListener() {
        // Only buy orders, and only when the check is enabled, go to AppropriatenessController.
        // The account type comes from the selected spinner row and the id from accountId. Trade
        // mode 1 passes "22", and any other mode passes "1".
        if (this.entrust.entrustType == 0 && AppConfig.isAppropriatenessEnabled()) {
            // This broker id differs only in the sixth argument, "33" instead of "1".
            if (AppConfig.getBrokerId() == 8654) {
                AppropriatenessController.getInstance().startTrade(this.entrust.getActivity(), this.entrust, this.entrust.stockCode, TradeData.accounts[this.entrust.accountSpinner.getSelectedItemPosition()][0], this.entrust.accountId, TradeData.tradeMode == 1 ? "22" : "1", "33", "0");
                return;
            }
            AppropriatenessController.getInstance().startTrade(this.entrust.getActivity(), this.entrust, this.entrust.stockCode, TradeData.accounts[this.entrust.accountSpinner.getSelectedItemPosition()][0], this.entrust.accountId, TradeData.tradeMode == 1 ? "22" : "1", "1", "0");
            return;
        }
        // Without the check, the order is sent and the stock is cleared. The code text is kept
        // only when the broker id is 8678.
        this.entrust.sendOrder(null);
        this.entrust.updateStock(null, null);
        if (AppConfig.getBrokerId() != 8678) {
            this.entrust.stockCodeView.setStockCode("");
        }
    }
}
