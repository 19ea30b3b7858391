/*
 * A market list page that shows MarketBaseFragment's DDE column set.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/** The DDE figures of the market list its "market_vo" names. */
public class DDESecondFragment extends MarketBaseFragment {
    public static DDESecondFragment newInstance(Bundle arguments) {
        return withArguments(new DDESecondFragment(), arguments);
    }

    @Override
    protected int getColumn() {
        // This column choice is the only behaviour this class overrides.
        return COLUMN_DDE;
    }
}
