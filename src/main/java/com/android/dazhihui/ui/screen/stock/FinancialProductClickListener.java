/*
 * Click handler for a financial product item on HomeFragment. When TradeData reports a logged-in
 * user, it opens the item's H5 detail URL right away as an ActionDispatcher PAGE intent. Otherwise
 * it stores that URL and a gotoFlag bundle in shared static holders, and starts the login flow
 * from whichever activity ActivityHolder reports as current.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.model.stock.FinancialProducts;
import com.android.dazhihui.ui.app.AppContext;
import com.android.dazhihui.app.ActivityHolder;

final class FinancialProductClickListener implements View.OnClickListener {
    final HomeFragment fragment;
    final FinancialProducts.ProductItem item;

    FinancialProductClickListener(HomeFragment fragment, FinancialProducts.ProductItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        if (TradeData.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putString("url", item.getH5_detail_url());
            Intent intent = ActionDispatcher.createIntent(new ActionRequest(fragment.getActivity(), bundle, 0, ActionDispatcher.PAGE));
            fragment.startActivity(intent);
            // Returning here keeps the login branch from running for a user who is already signed
            // in.
            return;
        }

        // Remember the target page and open it once the login finishes
        TradeData.pendingUrl = item.getH5_detail_url();
        Bundle bundle = new Bundle();
        bundle.putString("gotoFlag", "bussiness_mall_for_guoyuan");
        AppContext.getInstance().pendingBundle = bundle;
        TradeData.startLogin(ActivityHolder.getInstance().getCurrentActivity());
    }
}
