/*
 * Fixes the list key to "INDEX", ignoring the page's arguments.
 */
package com.android.dazhihui.ui.screen.stock.market;

/** The 指数 page: the indexes. */
public class MarketIndexFragment extends MarketBaseFragment {
    @Override
    protected String getListKey() {
        return "INDEX";
    }
}
