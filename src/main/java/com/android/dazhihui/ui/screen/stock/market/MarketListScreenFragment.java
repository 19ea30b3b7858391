/*
 * Keeps the base key lookup, so the "market_vo" parcel in the arguments given to newInstance picks
 * the list.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;

/** A page of the market list its arguments' "market_vo" names. */
public class MarketListScreenFragment extends MarketBaseFragment {
    public static MarketListScreenFragment newInstance(Bundle bundle) {
        return withArguments(new MarketListScreenFragment(), bundle);
    }
}
