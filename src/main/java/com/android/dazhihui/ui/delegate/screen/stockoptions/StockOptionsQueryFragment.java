/*
 * A titled screen reached through newIntent, which builds an explicit Intent on the application
 * context, so a caller needs no activity at hand to make it.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.Intent;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.screen.TitledScreen;

/** The option contract search, opened for a result (the picked contract as extra "code"). */
public class StockOptionsQueryFragment extends TitledScreen {
    /** The search for an order's position type (0 open) and trade type. */
    public static Intent newIntent(int postType, int tradeType) {
        // postType is stored under "postype" and tradeType under "type"; the caller still starts
        // the Intent for a result itself.
        return new Intent(DzhApplication.getInstance(), StockOptionsQueryFragment.class)
                .putExtra("postype", postType).putExtra("type", tradeType);
    }

    @Override
    protected String screenTitle() {
        return "合约查询";
    }
}
