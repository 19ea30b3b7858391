/*
 * Fixes the list key to "PLATE", so the page's arguments are ignored.
 */
package com.android.dazhihui.ui.screen.stock.market;

/** The 板块 page: the industry and concept plates. */
public class MarketPlateFragment extends MarketBaseFragment {
    @Override
    protected String getListKey() {
        return "PLATE";
    }
}
