/*
 * Holds the stock code an opening intent hands over and gives it to exactly one order page. init
 * reads the "scode" extra, and entrustPage puts it into the arguments of the page built for the
 * default tab (the intent's "type", 0 when absent), then drops it. queryPage builds query list
 * pages from a category, and onPageChanged asks the order page now shown to refresh.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;

/**
 * Base of the margin tab screens: a stock (and count) handed to the order page of a tab, which
 * takes it when shown ("scode" of the intent for the first tab).
 */
public abstract class MarginTradeScreen extends TradeTabBaseActivity {
    public String stockCode;
    public String quantity;

    @Override
    public void init(Bundle savedInstanceState) {
        // Read before super.init, so that any page built while the base initialises already finds
        // the stock here.
        stockCode = getIntent().getStringExtra("scode");
        super.init(savedInstanceState);
    }

    @Override
    public int getDefaultTabIndex() {
        return getIntent().getIntExtra("type", 0);
    }

    /** A built order page chosen in the tab bar asks for its table again when the base tells it onShow. */
    @Override
    public void onPageChanged() {
        super.onPageChanged();
        if (getCurrentFragment() instanceof TradeTableBaseFragment && getCurrentFragment().getView() != null) {
            ((TradeTableBaseFragment) getCurrentFragment()).setRefreshFlag();
        }
    }

    /** Shows a tab; an order page there takes the stock handed over. */
    public void switchTab(int tab) {
        ((ViewPager) findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(tab);
    }

    /** An order page of an entrust type; the default tab's page starts with the intent's stock. */
    MarginGeneralEntrust entrustPage(int entrustType, int tab) {
        Bundle args = new Bundle();
        args.putInt("entrustType", entrustType);
        // Only the default tab's page gets the stock, and clearing the field hands it out once.
        // With "type" 1 and "scode" "600000", entrustPage(t, 0) gets no code, entrustPage(t, 1)
        // gets "600000", and a later build for tab 1 gets none.
        if (tab == getDefaultTabIndex()) {
            args.putString("scode", stockCode);
            stockCode = null;
        }
        MarginGeneralEntrust page = new MarginGeneralEntrust();
        page.setArguments(args);
        return page;
    }

    /** A query list (MarginQueryFragment) of a category. */
    static MarginQueryFragment queryPage(int category, Bundle extra) {
        // A given extra bundle is filled in place and becomes the page's arguments; any "category"
        // already in it is overwritten.
        Bundle args = extra == null ? new Bundle() : extra;
        args.putInt("category", category);
        MarginQueryFragment page = new MarginQueryFragment();
        page.setArguments(args);
        return page;
    }
}
