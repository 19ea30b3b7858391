/*
 * A MarketBaseFragment with nothing of its own; newInstance attaches the given arguments, whose
 * "market_vo" picks the list.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/** The quotes of the market list its "market_vo" names (沪深A股, 行业板块, 概念板块). */
public class StockSecondFragment extends MarketBaseFragment {
    public static StockSecondFragment newInstance(Bundle arguments) {
        return withArguments(new StockSecondFragment(), arguments);
    }
}
