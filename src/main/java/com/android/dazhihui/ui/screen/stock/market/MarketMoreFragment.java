/*
 * Fixes the list key to "ALL", so the page's arguments are never read.
 */
package com.android.dazhihui.ui.screen.stock.market;

/** The 更多 page: every market's list in one. */
public class MarketMoreFragment extends MarketBaseFragment {
    @Override
    protected String getListKey() {
        return "ALL";
    }
}
