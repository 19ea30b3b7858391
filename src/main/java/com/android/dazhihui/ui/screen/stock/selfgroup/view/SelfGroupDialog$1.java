package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.stock.selfgroup.sync.SelfGroupCallback;

/** After the sync the add button asked for: shows the synced groups, or tells of the failure. */
final class SelfGroupDialog$1 implements SelfGroupCallback {
    final SelfGroupDialog this$0;
    final Context val$context;

    SelfGroupDialog$1(SelfGroupDialog dialog, Context context) {
        this.this$0 = dialog;
        this.val$context = context;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            this$0.onGroupChanged();
        }
        Toast.makeText(val$context, success ? "自选股分组同步成功" : "自选股分组同步失败", Toast.LENGTH_SHORT).show();
    }
}
