/*
 * Turns menu entries into pages. A market menu item goes through
 * createFragmentByMarketType(MenuItem): type "1" ids 0 to 9 give a fixed market page, type "4"
 * gives a news list, and anything else gives a generic list page built by createFragment around a
 * MarketVo. A trade menu tab goes through the SecondMenuItem overload, which reads the tab's
 * urlPath as a URI, copies its query into a Bundle and instantiates the page that the URI's path
 * names. The static tables are filled once in the static initializer and only read afterwards.
 * sendMarketType reads the market menu held in AppState.
 */
package com.android.dazhihui.ui.model.stock;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BatchRequest;
import com.android.dazhihui.network.packet.QuoteRequest;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQueryFragment;
import com.android.dazhihui.ui.delegate.screen.financial.FinancialEntrustFragment;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundAtoneNew;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundCancelFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundTransferNew;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.stock.HomeViewFragment;
import com.android.dazhihui.ui.screen.stock.NewsListFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketGlobalFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHKFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketIndexFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketMoreFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketUSFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketUSHKFragment;
import com.android.dazhihui.ui.state.AppState;
import com.android.dazhihui.util.BrowserLauncher;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Makes the market pages (by a market menu item's type and id, or by a MarketVo) and the pages of a trade menu's tabs. */
public class MarketManager {
    /** The quote function that tells the server which market pages the user keeps. */
    public static final int MARKET_TYPES = 2960;
    /**
     * The only instance, created when the class loads; callers reach it through get().
     */
    private static final MarketManager INSTANCE = new MarketManager();
    /**
     * Maps a list's display name, as a MarketVo carries it, to the quote server's list key; two
     * names ("沪深A股" and "财务") share the key "HS".
     */
    private static final Map<String, String> LIST_KEYS = new HashMap<>();
    /** The trade pages a trade menu tab names in its urlPath ("name?key=value&..."). */
    private static final Map<String, Class<? extends Fragment>> TRADE_PAGES = new HashMap<>();
    /** The arguments the pages read as numbers. */
    private static final List<String> NUMBER_ARGUMENTS = Arrays.asList("category", "mark_type", "trade_trade");

    static {
        // Every entry goes in before any method can run, so the maps are complete at first use and
        // are never written again.
        LIST_KEYS.put("沪深A股", "HS");
        LIST_KEYS.put("行业板块", "PLATE_I");
        LIST_KEYS.put("概念板块", "PLATE_C");
        LIST_KEYS.put("财务", "HS");
        TRADE_PAGES.put("fund_menu", FundMenu.class);
        TRADE_PAGES.put("fund_atone", FundAtoneNew.class);
        TRADE_PAGES.put("fund_transfer", FundTransferNew.class);
        TRADE_PAGES.put("fund_cancel", FundCancelFragment.class);
        TRADE_PAGES.put("cashbao", CashBaoQueryFragment.class);
        TRADE_PAGES.put("financial", FinancialEntrustFragment.class);
    }

    public static MarketManager get() {
        return INSTANCE;
    }

    /**
     * The page of a menu item: type "4" a news list; type "1" the market page of its id (0 the self
     * stocks, 1 综合, 2 沪深, 3 板块, 4 指数, 5 港美, 6 全球, 7 港股, 8 美股, 9 更多); anything else a list
     * named by the item.
     */
    public BaseFragment createFragmentByMarketType(MarketMenuVo.MenuItem item) {
        // The constant is the receiver of equals, so an item whose type is null is not rejected
        // here and falls through to the list page at the end.
        if ("4".equals(item.getType())) {
            return NewsListFragment.newInstance(item.getId(), String.valueOf(item.getCountid()), item.getName(), false, false);
        }
        if ("1".equals(item.getType())) {
            // Only ids 0 to 9 have a fixed page; any other id of a type "1" item takes the default
            // branch.
            switch (item.getId()) {
                case 0:
                    return new HomeViewFragment();
                case 1:
                    return new MarketHSPlateFragment();
                case 2:
                    return new MarketHSFragment();
                case 3:
                    return new MarketPlateFragment();
                case 4:
                    return new MarketIndexFragment();
                case 5:
                    return new MarketUSHKFragment();
                case 6:
                    return new MarketGlobalFragment();
                case 7:
                    return new MarketHKFragment();
                case 8:
                    return new MarketUSFragment();
                case 9:
                    return new MarketMoreFragment();
                // Leaving the switch, instead of returning, hands unknown type "1" ids to the
                // generic list below, so an id of 12 still gets a page.
                default:
                    break;
            }
        }
        // The MarketVo is built from the item's name and id, with menuGroup and expanded both
        // false, and no caller bundle is passed.
        return createFragment(null, new MarketVo(item.getName(), false, false, item.getId()));
    }

    /** Where the quote server gives the market menu. */
    public String getMenuUrl() {
        return AppSettings.getInstance().quoteServer + "/market_menu.json";
    }

    /** A list page of a MarketVo. */
    public MarketBaseFragment createFragment(Bundle bundle, MarketVo vo) {
        // A bundle that the caller passes is reused rather than copied, so the caller's bundle
        // gains the "market_vo" entry.
        Bundle arguments = bundle != null ? bundle : new Bundle();
        arguments.putParcelable("market_vo", vo);
        return MarketListScreenFragment.newInstance(arguments);
    }

    /** The quote server's key of a MarketVo's list, or null when it has none. */
    public String getListKey(MarketVo vo) {
        // Looks up by the name alone, so two MarketVos with the same name but different ids get
        // the same key.
        return LIST_KEYS.get(vo.getName());
    }

    /**
     * Tells the quote server the market page types the user's menu holds (the menu ids, "1" pages
     * only), so that it keeps those markets' data ready.
     */
    public void sendMarketType() {
        StringBuilder ids = new StringBuilder();
        MarketMenuVo menu = AppState.getInstance().marketMenuVo;
        // Treats a missing menu, missing data or a missing item list as having no items at all.
        List<MarketMenuVo.MenuItem> items = menu == null || menu.data == null ? null : menu.data.indexdb;
        if (items != null) {
            for (MarketMenuVo.MenuItem item : items) {
                if ("1".equals(item.getType())) {
                    // Joins the ids with commas and no leading comma: type "1" ids 0, 2 and 5 give
                    // "0,2,5".
                    ids.append(ids.length() == 0 ? "" : ",").append(item.getId());
                }
            }
        }
        // When no type "1" item was found, the fixed list "1,2,3,4,5,6" is sent instead of an
        // empty code; the request goes out as a batch of one.
        NetworkManager.getInstance().send(new BatchRequest(new QuoteRequest[]{
                new QuoteRequest(MARKET_TYPES).setCode(ids.length() == 0 ? "1,2,3,4,5,6" : ids.toString())}));
    }

    /**
     * The page of a trade menu tab: a link tab (type 3 or 4) shows its web page, any other tab the
     * trade page its urlPath names, with the arguments of the urlPath's query.
     */
    public BaseFragment createFragmentByMarketType(MenuConfigVo.SecondMenuItem item) {
        Bundle arguments = new Bundle();
        // Link tabs take the second element of BrowserLauncher.parseUrl's result as the page's
        // "nexturl"; the query parsing below is skipped for them.
        if (item.type == 3 || item.type == 4) {
            arguments.putString("nexturl", BrowserLauncher.parseUrl(item.urlPath, "")[1]);
            return BrowserFragment.newInstance(arguments);
        }
        // A urlPath such as "fund_atone?category=2&name=x" gives the path "fund_atone", the int
        // argument category=2 and the string argument name="x".
        Uri link = Uri.parse(item.urlPath);
        for (String key : link.getQueryParameterNames()) {
            String value = link.getQueryParameter(key);
            if (NUMBER_ARGUMENTS.contains(key)) {
                // Only the three names in NUMBER_ARGUMENTS are stored as ints; a value that is not
                // a whole number makes parseInt throw, and no page is returned.
                arguments.putInt(key, Integer.parseInt(value));
            } else {
                arguments.putString(key, value);
            }
        }
        // A path missing from TRADE_PAGES falls back to a BrowserFragment that gets the query
        // arguments but no "nexturl".
        Class<? extends Fragment> page = TRADE_PAGES.get(link.getPath());
        try {
            // Reflection needs a public no-argument constructor on the page class; the new page
            // gets the arguments before it is attached.
            BaseFragment fragment = (BaseFragment) (page == null ? BrowserFragment.class : page).newInstance();
            fragment.setArguments(arguments);
            return fragment;
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
