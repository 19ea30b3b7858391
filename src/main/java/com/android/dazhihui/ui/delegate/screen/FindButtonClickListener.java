/*
 * Starts a lookup for the find-account or find-password entry when either button is tapped. A flag
 * chosen by button id is passed along, and the result goes to FindButtonCallback together with the
 * clicked view.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.app.Dialog;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.helper.TradeToast;
import com.android.dazhihui.ui.delegate.model.task.RequestTask;
import com.android.dazhihui.ui.screen.stock.function.StockDataManager;
import com.android.dazhihui.ui.screen.stock.function.StockDataManager$1;
import com.android.dazhihui.ui.screen.stock.function.StockDataManager$2;
import com.android.dazhihui.ui.screen.stock.function.StockDataManager$3;

final class FindButtonClickListener implements View.OnClickListener {

    final TradeLogin login;

    FindButtonClickListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onClick(View v) {
        // 22003 is used for find account and 22004 for find password; a view with any other id
        // sends "0".
        int requestFlag = 0;
        if (v.getId() == R.id.btnFindAccount) {
            requestFlag = 22003;
        } else if (v.getId() == R.id.btnFindPsw) {
            requestFlag = 22004;
        }
        // The shared manager's items list decides which task chain runs.
        StockDataManager manager = StockDataManager.Holder.getInstance();
        String flag = String.valueOf(requestFlag);
        RequestTask task;
        // Without loaded items, a loading dialog is shown while they are fetched first.
        if (manager.items != null && !manager.items.isEmpty()) {
            task = RequestTask.create(new StockDataManager$2(manager, flag));
        } else {
            Dialog dialog = TradeToast.createLoadingDialog(this.login);
            // The fetch task runs first, and the flag-based step is chained after it with then.
            task = RequestTask.create(new StockDataManager$3(manager, dialog)).then(new StockDataManager$1(manager, flag));
        }
        // The view is passed along so the callback can choose the action by its id.
        task.subscribe(new FindButtonCallback(this, v));
    }
}
