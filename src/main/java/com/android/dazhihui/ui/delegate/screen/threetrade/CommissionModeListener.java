/*
 * Keeps a ThreeTradeEntrustNew page's price field and order limit in step with its commission-mode
 * drop-down, reading the mode back from the page after each change.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import com.android.dazhihui.ui.widget.DropDownEditTextView;

/**
 * A new commission mode: a protected-price mode makes the price field the protective limit; the
 * most the order may count is asked again for the mode.
 */
final class CommissionModeListener implements DropDownEditTextView.OnItemChangeListener {
    private final ThreeTradeEntrustNew fragment;

    CommissionModeListener(ThreeTradeEntrustNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChange(String name, int position) {
        // The name and position passed in go unused; the page itself decides whether the new mode
        // is a protected-price one.
        fragment.priceEdit.setHint(fragment.isProtectedPriceMode() ? "保护限价" : "委托价格");
        fragment.queryMaxVolume();
    }
}
