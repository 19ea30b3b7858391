/*
 * Builds the tab labels from the tradeStockMenu array, hides any tab view past its length, and
 * opens the tab given by "type". Buy and sell pages are rebuilt on every switch, so each one picks
 * up the stock handed over in the public fields, which are cleared once used. Cancel and query
 * pages are created once, tagged by tab number, and after that only hidden and shown; a list is
 * reloaded when its tab is shown again. The header's right button reloads the current list or
 * rebuilds a buy or sell page.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.GeneralEntrust;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppConfig;

/**
 * The stock trade screen: tabs buy, sell, cancel and query. Extras: "type" the opening tab,
 * "scode", "saccount" and "sprice" the stock, account and price the buy or sell page starts with.
 */
public class TradeCommonStock extends BaseActivity implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {
    /**
     * Tab numbers are also indices into the tab views and titles, and a page's fragment tag is its
     * tab number as text.
     */
    public static final int TAB_BUY = 0;
    public static final int TAB_SELL = 1;
    public static final int TAB_CANCEL = 2;
    public static final int TAB_QUERY = 3;
    /** The stock, account and price the next buy or sell page starts with; used once. */
    public String stockCode;
    public String account;
    public String price;
    private DzhHeader header;
    private TextView[] tabViews;
    private String[] titles;
    /**
     * Holds -1 until init opens the first tab.
     */
    private int currentTab = -1;
    private Fragment currentFragment;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_common_stock_layout);
        header = (DzhHeader) findViewById(R.id.trade_header);
        header.setup(this, this);
        titles = getResources().getStringArray(R.array.tradeStockMenu);
        int[] ids = {R.id.tv_buy, R.id.tv_sell, R.id.tv_cancel, R.id.tv_cc, R.id.tv_search};
        tabViews = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            tabViews[i] = (TextView) findViewById(ids[i]);
            // A final copy is needed for the listener; a tap on the tab already shown does
            // nothing.
            final int tab = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tab != currentTab) {
                        switchTab(tab);
                    }
                }
            });
            // Views past the configured titles are hidden and never get text, so fewer menu
            // entries give fewer tabs.
            tabViews[i].setVisibility(i < titles.length ? View.VISIBLE : View.GONE);
            if (i < titles.length) {
                tabViews[i].setText(titles[i]);
            }
        }
        Bundle extras = getIntent().getExtras();
        int tab = TAB_BUY;
        if (extras != null) {
            stockCode = extras.getString("scode");
            account = extras.getString("saccount");
            price = extras.getString("sprice");
            // A missing "type" opens the buy tab.
            tab = extras.getInt("type", TAB_BUY);
        }
        switchTab(tab);
    }

    /** Shows a tab. A buy or sell page is made anew with the stock handed over, if any. */
    public void switchTab(int tab) {
        for (int i = 0; i < titles.length; i++) {
            // Only tabs that have titles are recoloured: the chosen one gets bule_color and the
            // rest opaque black.
            tabViews[i].setTextColor(i == tab ? getResources().getColor(R.color.bule_color) : 0xff000000);
        }
        header.setTitle(titles[tab]);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The old page is only hidden, so a cancel or query page keeps its state for later.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        String tag = String.valueOf(tab);
        Fragment fragment = manager.findFragmentByTag(tag);
        if (tab == TAB_BUY || tab == TAB_SELL) {
            if (fragment != null) {
                // An old buy or sell page is dropped so that its fields do not carry over.
                transaction.remove(fragment);
            }
            Bundle args = new Bundle();
            args.putInt("type", tab);
            args.putString("scode", stockCode);
            args.putString("saccount", account);
            args.putString("sprice", price);
            // Because the fields are cleared after one use, a later switch back to buy or sell
            // opens an empty form.
            stockCode = null;
            account = null;
            price = null;
            fragment = new GeneralEntrust();
            fragment.setArguments(args);
            transaction.add(R.id.trade_content, fragment, tag);
        } else if (fragment == null) {
            // Any tab past cancel, including the fifth view, gets a TradeQueryMenu.
            fragment = tab == TAB_CANCEL ? cancelPage() : new TradeQueryMenu();
            transaction.add(R.id.trade_content, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // Read before the commit, so it is true only for an existing page that is shown again,
        // never for a page created in this call.
        boolean shownAgain = fragment.isAdded();
        currentTab = tab;
        currentFragment = fragment;
        // Commits at once, even after state has been saved, so the page is in place when the
        // method returns.
        transaction.commitNowAllowingStateLoss();
        if (shownAgain) {
            // For example, going back to the cancel tab reloads its list.
            refreshList();
        }
    }

    /** The cancel list asks for its rows again (the header's 刷新, or its tab shown again); false on another page. */
    private boolean refreshList() {
        if (currentFragment instanceof TradeQueryFragment) {
            ((TradeQueryFragment) currentFragment).refreshData();
        } else if (currentFragment instanceof TradeCancel) {
            ((TradeCancel) currentFragment).refresh();
        } else {
            return false;
        }
        return true;
    }

    /** Cancel style 0: the cancellable-order list (today's orders with simple cancel); else TradeCancel. */
    private Fragment cancelPage() {
        // Any cancel style other than 0 uses the TradeCancel page.
        if (AppConfig.getCancelStyle() != 0) {
            return new TradeCancel();
        }
        Bundle args = new Bundle();
        args.putInt("category", AppConfig.useSimpleCancelQuery() ? 2 : 11132);
        Fragment fragment = new TradeQueryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onHeaderClick(View view) {
        // The tag of the tapped header view tells the back button from the right one.
        int tag = (Integer) view.getTag();
        if (tag == DzhHeader.BACK) {
            finish();
        } else if (tag == DzhHeader.RIGHT && !refreshList() && (currentTab == TAB_BUY || currentTab == TAB_SELL)) {
            // Reached from the right button only when refreshList found no list: a buy or sell
            // page is rebuilt with an empty form, while on the query menu the button does nothing.
            switchTab(currentTab);
        }
        // Every header tap is reported as handled.
        return true;
    }

    @Override
    public void configureHeader(Context context, DzhHeader.HeaderConfig config) {
        config.rightText = "刷新";
        config.rightDrawable = getResources().getDrawable(R.drawable.icon_refresh);
    }

    @Override
    public void setHeader(DzhHeader header) {
        this.header = header;
    }
}
