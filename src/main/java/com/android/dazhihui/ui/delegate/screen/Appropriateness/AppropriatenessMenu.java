package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.screen.BaseActivity;

/** The 适当性管理 menu: the risk test and the risk information of the customer. */
public class AppropriatenessMenu extends BaseActivity implements AdapterView.OnItemClickListener {
    /** The customer's risk type ("1".."3"), for the risk level choice of a mismatching trade. */
    public static String riskType;
    /** The customer's risk level code, as a notice asking to accept the test result gives it. */
    public static String clientType;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("适当性管理");
        setContentView(R.layout.trade_more_layout);
        ListView list = (ListView) findViewById(R.id.lv);
        list.setAdapter(new MenuAdapter(this, new String[]{getString(R.string.TradeAppropriatenessMenu_FXCP),
                getString(R.string.TradeAppropriatenessMenu_FXXXCX)}));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            TradeData.openTradeScreen(this, TradeData.RISK_TEST);
        } else {
            startActivity(RiskAbilityQuery.class);
        }
    }
}
