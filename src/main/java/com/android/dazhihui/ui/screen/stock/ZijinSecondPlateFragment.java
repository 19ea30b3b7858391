/*
 * Like the stock fund-flow fragment but for plates: newInstance attaches the arguments and
 * getColumn always returns COLUMN_FLOW.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/** The fund flow of the plates of the list its "market_vo" names. */
public class ZijinSecondPlateFragment extends MarketBaseFragment {
    public static ZijinSecondPlateFragment newInstance(Bundle arguments) {
        return withArguments(new ZijinSecondPlateFragment(), arguments);
    }

    @Override
    protected int getColumn() {
        return COLUMN_FLOW;
    }
}
