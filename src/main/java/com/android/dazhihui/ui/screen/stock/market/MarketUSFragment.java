/*
 * Fixes the list key to "US", ignoring the page's arguments.
 */
package com.android.dazhihui.ui.screen.stock.market;

/** The 美股 page: US stocks. */
public class MarketUSFragment extends MarketBaseFragment {
    @Override
    protected String getListKey() {
        return "US";
    }
}
