/*
 * Implemented by a page and called from StockCodeView's text watcher after every edit of the code
 * field.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.model.stock.StockVo;

/** What a stock field tells its page: a stock was chosen, typing began, the field was emptied or filled. */
public interface StockCodeListener {
    void onStockSelected(StockVo stock);

    void onInputStarted();

    void onInputCleared();

    void onInputFinished();
}
