/*
 * A MarketBaseFragment whose newInstance attaches the given arguments and whose getColumn always
 * picks COLUMN_FLOW; KEY_TYPE set to TYPE_STOCK, value 0, marks a stock list.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/** The fund flow of the stocks of the list its "market_vo" names. */
public class ZiJinSecondFragment extends MarketBaseFragment {
    /** The argument that tells whether the list is of stocks (TYPE_STOCK). */
    public static final String KEY_TYPE = "zijin_type";
    public static final int TYPE_STOCK = 0;

    public static ZiJinSecondFragment newInstance(Bundle arguments) {
        return withArguments(new ZiJinSecondFragment(), arguments);
    }

    @Override
    protected int getColumn() {
        return COLUMN_FLOW;
    }
}
