package com.android.dazhihui.ui.model.stock;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQueryFragment;
import com.android.dazhihui.ui.delegate.screen.financial.FinancialEntrustFragment;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundAtoneNew;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundCancelFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundTransferNew;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.util.BrowserLauncher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Makes the pages of a menu's tabs. */
public class MarketManager {
    private static final MarketManager INSTANCE = new MarketManager();
    /** The trade pages a trade menu tab names in its urlPath ("name?key=value&..."). */
    private static final Map<String, Class<? extends Fragment>> TRADE_PAGES = new HashMap<>();
    /** The arguments the pages read as numbers. */
    private static final List<String> NUMBER_ARGUMENTS = Arrays.asList("category", "mark_type", "trade_trade");

    static {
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
     * The page of a trade menu tab: a link tab (type 3 or 4) shows its web page, any other tab the
     * trade page its urlPath names, with the arguments of the urlPath's query.
     */
    public BaseFragment createFragmentByMarketType(MenuConfigVo.SecondMenuItem item) {
        Bundle arguments = new Bundle();
        if (item.type == 3 || item.type == 4) {
            arguments.putString("nexturl", BrowserLauncher.parseUrl(item.urlPath, "")[1]);
            return BrowserFragment.newInstance(arguments);
        }
        Uri link = Uri.parse(item.urlPath);
        for (String key : link.getQueryParameterNames()) {
            String value = link.getQueryParameter(key);
            if (NUMBER_ARGUMENTS.contains(key)) {
                arguments.putInt(key, Integer.parseInt(value));
            } else {
                arguments.putString(key, value);
            }
        }
        Class<? extends Fragment> page = TRADE_PAGES.get(link.getPath());
        try {
            BaseFragment fragment = (BaseFragment) (page == null ? BrowserFragment.class : page).newInstance();
            fragment.setArguments(arguments);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
