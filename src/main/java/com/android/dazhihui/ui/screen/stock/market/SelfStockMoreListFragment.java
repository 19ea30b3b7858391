/*
 * Shows the selected self-stock group's codes, with listType choosing the two value columns;
 * getColumn is read each time a row is drawn, so a change of listType shows on the next redraw.
 */
package com.android.dazhihui.ui.screen.stock.market;

/**
 * The self stocks' page of the self-stock pager: listType 101 shows their quotes, 106 their DDE,
 * 107 their fund flow and 1006 their finance figures.
 */
public class SelfStockMoreListFragment extends MarketBaseFragment {
    public int listType = 101;

    @Override
    protected String getListKey() {
        // An empty selection gives null, and refresh then empties the page.
        return getSelfStockKey();
    }

    @Override
    protected int getColumn() {
        switch (listType) {
            case 106:
                return COLUMN_DDE;
            case 107:
                return COLUMN_FLOW;
            case 1006:
                return COLUMN_FINANCE;
            // Any other listType, including the default 101, shows price and change.
            default:
                return COLUMN_PRICE;
        }
    }
}
