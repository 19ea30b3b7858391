package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.widget.Toast;

import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * Confirm action of a sync prompt raised from SelfGroupStockManage$1. It toasts using that
 * object's context, then syncs with a callback built on the same object.
 */
final class SyncDialogListener implements BaseDialog.ClickListener {
    private final SelfGroupStockManage$1 outer;

    SyncDialogListener(SelfGroupStockManage$1 selfGroupStockManage1) {
        super();
        this.outer = selfGroupStockManage1;
    }

    public final void onListener() {
        SelfGroupStockManage$1 selfGroupStockManage1 = this.outer;
        Toast.makeText(selfGroupStockManage1.context, "自选股分组同步中，请稍候！", Toast.LENGTH_LONG)
                .show();
        SelfGroupManager.Holder.getInstance().syncGroups(new SelfGroupStockManage$1$1(selfGroupStockManage1));
    }

}
