/*
 * Runs once it is posted from the stock's group screen and asks, in a warning dialog, whether to
 * sync the groups first. Confirm hands this runnable to a SyncDialogListener; cancel has no
 * listener.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.BaseDialog;

/** Offers the sync of groups never synced, on opening the stock's groups. */
final class SelfGroupStockManage$1 implements Runnable {
    final SelfGroupStockManage activity;
    final Context context;

    SelfGroupStockManage$1(SelfGroupStockManage manage, Context context) {
        this.activity = manage;
        this.context = context;
    }

    @Override
    public void run() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(context.getString(R.string.warn));
        dialog.contentText = "管理股票所属分组前至少需要先进行一次自选股分组同步，是否同步？";
        dialog.setConfirmButton(context.getString(R.string.confirm), new SyncDialogListener(this));
        dialog.setCancelButton(context.getString(R.string.cancel), null);
        // The dialog is shown over the activity held here, while its strings come from the context
        // passed in.
        dialog.showDialog(activity);
    }
}
