/*
 * Callers pass the row's result with its position for a row tap, or the tapped view with its
 * result for a detail tap.
 */
package com.android.dazhihui.ui.delegate.listener;

import android.view.View;

import com.android.dazhihui.ui.delegate.model.FundQueryResult;

/** Gets the taps on a query list's detail rows: the row itself, or the detail view in it. */
public interface ItemDetailListener {
    void onItemClick(FundQueryResult result, int index);

    void onViewClick(View view, FundQueryResult result);
}
