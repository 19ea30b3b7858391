/*
 * Public click listener that closes the stock chart fragment's popup window on tap, the same as
 * the cancel listener.
 */
package com.android.dazhihui.ui.screen.stock;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener{
    final StockChartFragment fragment;

    public CloseClickListener(StockChartFragment fragment){
        super();
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        this.fragment.popupWindow.dismiss();
    }
}
