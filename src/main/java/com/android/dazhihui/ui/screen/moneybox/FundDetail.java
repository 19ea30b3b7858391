/*
 * Shows the trade login's fund account and each shareholder account, and hooks the logout button
 * to FundDetailOnClickListener.
 */
package com.android.dazhihui.ui.screen.moneybox;

import android.os.Bundle;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.FundActions;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.screen.BaseActivity;

/** The fund account of the trade login, with the way out of trading. */
public class FundDetail extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.fund_detail);
        FundActions.bind(this);
        // One line for the account, then one 股东账号 line per holder using each entry's second field:
        // accounts [["0","A1"],["1","B2"]] give three lines, ending with A1 and B2.
        StringBuilder text = new StringBuilder("账号：").append(TradeData.currentAccount);
        for (String[] holder : TradeData.accounts) {
            text.append("\n股东账号：").append(holder[1]);
        }
        ((TextView) findViewById(R.id.fund_account)).setText(text);
        findViewById(R.id.fund_logout).setOnClickListener(new FundDetailOnClickListener(this));
    }
}
