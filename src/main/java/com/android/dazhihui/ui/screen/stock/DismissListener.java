/*
 * Popup dismiss callback that dismisses the fragment's popup again, but only if it still exists
 * and reports that it is showing.
 */
package com.android.dazhihui.ui.screen.stock;

import android.widget.PopupWindow;

final class DismissListener implements PopupWindow.OnDismissListener {
    final StockChartFragment fragment;

    DismissListener(StockChartFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onDismiss() {
        if (this.fragment.popupWindow != null && this.fragment.popupWindow.isShowing()) {
            this.fragment.popupWindow.dismiss();
        }
    }
}
