/*
 * Reuses FundListSelectNewActivity's login check, list and "code name" rows, and changes only the
 * function asked for and the extras returned.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Intent;

import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.util.AppConfig;

import java.util.Hashtable;

/**
 * Picks a fund to buy from the funds on sale (12692, or 11916 in the older protocol); the tap
 * returns its code as "fund_code" and, by its phase (1338), "screenId" 0 to subscribe (offer
 * period) or 1 to purchase, with result 2.
 */
public class FundProductInfoActivity extends FundListSelectNewActivity {
    @Override
    protected RequestBuilder query() {
        return AppConfig.useNewProtocol() ? TradeData.createRequest("12692").put("2315", "2") : TradeData.createRequest("11916");
    }

    @Override
    protected void pick(Hashtable<String, String> row) {
        // Only a 1338 value of exactly "01" gives screenId 0; any other value, or a missing one,
        // gives 1.
        setResult(2, new Intent().putExtra("fund_code", codeOf(row)).putExtra("screenId", "01".equals(row.get("1338")) ? 0 : 1));
        finish();
    }
}
