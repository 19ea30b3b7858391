/*
 * Passes the result of a group sync to the stock's group screen, whose onResult shows the last
 * error on failure and refreshes the ticked list in either case.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import com.android.dazhihui.ui.screen.stock.selfgroup.sync.SelfGroupCallback;

/** After that sync: shows the synced groups, or tells of the failure. */
final class SelfGroupStockManage$1$1 implements SelfGroupCallback {
    final SelfGroupStockManage$1 outer;

    SelfGroupStockManage$1$1(SelfGroupStockManage$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean success) {
        outer.activity.onResult(success);
    }
}
