package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.stock.selfgroup.sync.SelfGroupCallback;

/** After the sync the manage button asked for: opens the manage screen, or tells of the failure. */
final class SelfGroupDialog$3 implements SelfGroupCallback {
    final SelfGroupDialog this$0;
    final Context val$context;

    SelfGroupDialog$3(SelfGroupDialog dialog, Context context) {
        this.this$0 = dialog;
        this.val$context = context;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            this$0.onGroupChanged();
            val$context.startActivity(new Intent(val$context, SelfGroupManage.class));
        } else {
            Toast.makeText(val$context, "自选股分组同步失败", Toast.LENGTH_SHORT).show();
        }
    }
}
