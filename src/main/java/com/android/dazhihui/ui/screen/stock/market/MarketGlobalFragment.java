/*
 * Fixes the list key to "GLOBAL", so the page's arguments are never read.
 */
package com.android.dazhihui.ui.screen.stock.market;

/** The 全球 page: the world's main indexes. */
public class MarketGlobalFragment extends MarketBaseFragment {
    @Override
    protected String getListKey() {
        return "GLOBAL";
    }
}
