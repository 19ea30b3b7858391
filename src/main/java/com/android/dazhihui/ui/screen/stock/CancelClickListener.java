/*
 * Closes the stock chart fragment's shared popup window when the cancel view is tapped; nothing
 * else changes.
 */
package com.android.dazhihui.ui.screen.stock;

import android.view.View;

final class CancelClickListener implements View.OnClickListener{
    final StockChartFragment fragment;

    CancelClickListener(StockChartFragment fragment){
        super();
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        this.fragment.popupWindow.dismiss();
    }
}
