/*
 * Builds the trade tab's root page: an account line with a login or fund-detail button, four quick
 * trade buttons, and the trade menu in a child fragment. refresh switches texts and visibility by
 * TradeData.isLoggedIn and runs on every resume and activation. onActivate also starts the login
 * when the user is not logged in and hands the page to TradeLoginInfoScreen.showAfterLogin. The
 * quick buttons pick their screen code from TradeData.tradeType at the moment of the tap, so a
 * change of login type needs no rebuild.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.moneybox.FundDetail;

/**
 * The root page of the trade tab: without a trade login it sends the user to the login; with one,
 * it shows the account and the trade menu.
 */
public class DelegateMainFragment extends BaseFragment {
    private TextView accountText;
    private Button accountButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delegate_main, container, false);
        accountText = (TextView) view.findViewById(R.id.trade_account);
        accountButton = (Button) view.findViewById(R.id.trade_login_button);
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button opens fund details when logged in and the login otherwise,
                // matching the label that refresh gives it.
                if (TradeData.isLoggedIn()) {
                    ((BaseActivity) getActivity()).startActivity(FundDetail.class);
                } else {
                    TradeData.startLogin(getActivity());
                }
            }
        });
        // the stock trade screen's tabs, by the screen codes of TradeData.openTradeScreen
        final int[] screenCodes = {0, 1, 8, 19};
        // a credit login's buy, sell and cancel: collateral buy, collateral sell, cancel
        final int[] creditCodes = {3, 4, 5, 19};
        final int[] buttons = {R.id.trade_buy, R.id.trade_sell, R.id.trade_cancel, R.id.trade_after_hours};
        for (int i = 0; i < buttons.length; i++) {
            // index is copied to a final local, so each listener keeps its own button's position.
            final int index = i;
            view.findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tradeType 1 uses the credit codes; for example, the sell button (index 1)
                    // opens screen 4 for a credit login and screen 1 otherwise.
                    TradeData.openTradeScreen(getActivity(), 0, null, TradeData.tradeType == 1 ? creditCodes[index] : screenCodes[index]);
                }
            });
        }
        // commitNow attaches the menu page before onCreateView returns.
        getChildFragmentManager().beginTransaction().replace(R.id.trade_menu_frame, new TradeMoreFragment()).commitNow();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        if (!TradeData.isLoggedIn() && getActivity() != null) {
            TradeData.startLogin(getActivity());
        }
        TradeLoginInfoScreen.showAfterLogin(this);
        refresh();
    }

    private void refresh() {
        // accountText is null until onCreateView has run, so an activation before the view exists
        // changes nothing here.
        if (accountText == null) {
            return;
        }
        boolean loggedIn = TradeData.isLoggedIn();
        accountText.setText(loggedIn ? "账号：" + TradeData.currentAccount : getString(R.string.trade_menu_login));
        accountButton.setText(loggedIn ? getString(R.string.fund_detail) : getString(R.string.login));
        // Both the menu and the quick trade bar stay hidden until a login.
        getView().findViewById(R.id.trade_menu_frame).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.trade_stock_bar).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }
}
