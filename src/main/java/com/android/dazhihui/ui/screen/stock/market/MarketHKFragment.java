/*
 * Fixes the list key to "HK", ignoring the page's arguments.
 */
package com.android.dazhihui.ui.screen.stock.market;

/** The 港股 page: Hong Kong stocks. */
public class MarketHKFragment extends MarketBaseFragment {
    @Override
    protected String getListKey() {
        return "HK";
    }
}
