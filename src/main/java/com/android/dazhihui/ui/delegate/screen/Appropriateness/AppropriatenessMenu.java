/*
 * A titled menu screen with two entries: position 0 opens the risk test trade screen through
 * TradeData, and any other position starts RiskAbilityQuery. riskType and clientType are static,
 * so their values are shared by every screen of the process rather than tied to this screen.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.screen.TitledScreen;

/** The 适当性管理 menu: the risk test and the risk information of the customer. */
public class AppropriatenessMenu extends TitledScreen implements AdapterView.OnItemClickListener {
    /** The customer's risk type ("1".."3"), for the risk level choice of a mismatching trade. */
    public static String riskType;
    /** The customer's risk level code, as a notice asking to accept the test result gives it. */
    public static String clientType;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(screenTitle());
        setTitledMenu(new String[]{getString(R.string.TradeAppropriatenessMenu_FXCP),
                getString(R.string.TradeAppropriatenessMenu_FXXXCX)}, this);
    }

    @Override
    protected String screenTitle() {
        return "适当性管理";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every position other than 0 goes to the risk information query.
        if (position == 0) {
            TradeData.openTradeScreen(this, TradeData.RISK_TEST);
        } else {
            startActivity(RiskAbilityQuery.class);
        }
    }
}
