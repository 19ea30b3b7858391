/*
 * Fixes the list key to "HS", so the page's arguments are ignored.
 */
package com.android.dazhihui.ui.screen.stock.market;

/** The 沪深 page: the A shares of Shanghai and Shenzhen. */
public class MarketHSFragment extends MarketBaseFragment {
    @Override
    protected String getListKey() {
        return "HS";
    }
}
