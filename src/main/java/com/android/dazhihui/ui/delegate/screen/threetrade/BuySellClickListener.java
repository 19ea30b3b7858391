/*
 * Ties the quote widget to one ThreeTradeEntrustNew page by writing straight into that page's
 * priceEdit, which must already exist when a tap arrives.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;

/** A tap on a level of the five-level book puts its price into the order's price field. */
final class BuySellClickListener implements BuySellFiveWidget.ClickListener {
    private final ThreeTradeEntrustNew fragment;

    BuySellClickListener(ThreeTradeEntrustNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPriceClick(String price) {
        // The price text goes in exactly as the widget gave it, with no formatting or check.
        fragment.priceEdit.setText(price);
    }
}
