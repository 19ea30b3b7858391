/*
 * Builds its three pages once into the pages array, in tab order, and keeps them so switchTab can
 * reach a page directly. A stock code set from outside waits in stockCode until switchTab moves to
 * one of the two order tabs, whose code field then gets it. The opening tab is the intent's
 * "type", 0 if absent.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;

import java.util.ArrayList;

/**
 * The structured-fund trade screen: the tabs 申购, 认购 (StructuredFundShengouOrRengou) and the
 * cancel list of their orders (TradeQueryFragment on 12912). Extra "type" the opening tab; a
 * stock handed over (cancel-and-buy/sell of the cancel list) goes to the page switchTab shows.
 */
public class StructuredFundCommonActivity extends TradeTabBaseActivity {
    public String stockCode;
    public String account;
    public String price;
    private final Fragment[] pages = new Fragment[3];

    @Override
    public void initFragments(ArrayList<Fragment> fragments) {
        // Array indexes equal tab positions: 0 and 1 are the order pages tagged "shengou" and
        // "rengou", and 2 is the query list on 12912.
        pages[0] = page("shengou");
        pages[1] = page("rengou");
        Bundle args = new Bundle();
        args.putInt("category", 12912);
        args.putString("title", "分级基金撤单");
        pages[2] = new TradeQueryFragment();
        pages[2].setArguments(args);
        for (Fragment page : pages) {
            fragments.add(page);
        }
    }

    private static Fragment page(String tag) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        Fragment page = new StructuredFundShengouOrRengou();
        page.setArguments(args);
        return page;
    }

    @Override
    public String getHeaderTitle() {
        return "分级基金";
    }

    @Override
    public int getTabTitlesResId() {
        return R.array.StructuredFundMenu;
    }

    @Override
    public int getDefaultTabIndex() {
        return getIntent().getIntExtra("type", 0);
    }

    /** Shows a tab; its page takes the stock handed over, if any. */
    public void switchTab(int tab) {
        // A pending code goes only to an order page and is then cleared; switching to the list tab
        // leaves it pending for a later switch. With no code pending, pages is not read at all, so
        // only the pager sees tab.
        if (stockCode != null && pages[tab] instanceof StructuredFundShengouOrRengou) {
            ((StructuredFundShengouOrRengou) pages[tab]).fundCodeEdit.setText(stockCode);
            stockCode = null;
        }
        ((ViewPager) findViewById(R.id.tradeTabBase_ViewPage)).setCurrentItem(tab);
    }
}
