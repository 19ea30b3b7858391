/*
 * Callback for a group sync started from the manage button. On success it reloads the picker,
 * tells its listener, and then opens SelfGroupManage from the given context; on failure only a
 * toast is shown and nothing opens.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.stock.selfgroup.sync.SelfGroupCallback;

/** After the sync the manage button asked for: opens the manage screen, or tells of the failure. */
final class SelfGroupDialog$3 implements SelfGroupCallback {
    final SelfGroupDialog dialog;
    final Context context;

    SelfGroupDialog$3(SelfGroupDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            dialog.onGroupChanged();
            // Reloading first means the picker already shows the synced groups when the user comes
            // back from the manage screen.
            context.startActivity(new Intent(context, SelfGroupManage.class));
        } else {
            Toast.makeText(context, "自选股分组同步失败", Toast.LENGTH_SHORT).show();
        }
    }
}
