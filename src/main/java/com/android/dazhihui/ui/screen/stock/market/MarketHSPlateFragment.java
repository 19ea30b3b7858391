/*
 * Fixes the list key to "HSPLATE", so the page's arguments are never read.
 */
package com.android.dazhihui.ui.screen.stock.market;

/** The 综合 page: the main indexes and plates of Shanghai and Shenzhen. */
public class MarketHSPlateFragment extends MarketBaseFragment {
    @Override
    protected String getListKey() {
        return "HSPLATE";
    }
}
