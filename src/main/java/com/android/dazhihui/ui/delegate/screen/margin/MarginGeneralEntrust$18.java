/*
 * Forwards stock-code selection and clearing events from the code input to the entrust screen's
 * own stockListener, so both events reach the same handler; input start and finish events are
 * ignored here.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.delegate.screen.trade.entrust.StockCodeListener;
import com.android.dazhihui.ui.model.stock.StockVo;

final class MarginGeneralEntrust$18 implements StockCodeListener {
    final MarginGeneralEntrust entrust;

    MarginGeneralEntrust$18(MarginGeneralEntrust marginGeneralEntrust) {
        this.entrust = marginGeneralEntrust;
    }

    @Override
    public final void onStockSelected(StockVo stockVo) {
        this.entrust.stockListener.onStockSelected(stockVo);
    }

    /**
     * Nothing is relayed for the start of input.
     */
    @Override
    public final void onInputStarted() {
    }

    @Override
    public final void onInputCleared() {
        this.entrust.stockListener.onInputCleared();
    }

    @Override
    public final void onInputFinished() {
    }
}
