package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;

/** The home tab's page of self stocks; the home screens bring its content. */
public class HomeViewFragment extends MarketBaseFragment {
    /** Asks for the page's data again. */
    public void refreshPage() {
        refresh();
    }
}
