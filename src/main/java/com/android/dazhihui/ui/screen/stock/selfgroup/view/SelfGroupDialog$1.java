/*
 * Callback for a group sync started from the picker's add button. On success it reloads the
 * picker's rows and tells its listener through onGroupChanged, and in every case it shows a toast
 * saying whether the sync worked.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.stock.selfgroup.sync.SelfGroupCallback;

/** After the sync the add button asked for: shows the synced groups, or tells of the failure. */
final class SelfGroupDialog$1 implements SelfGroupCallback {
    final SelfGroupDialog dialog;
    final Context context;

    SelfGroupDialog$1(SelfGroupDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            // Reloads before the toast, so the picker already lists the synced groups when the
            // message appears.
            dialog.onGroupChanged();
        }
        Toast.makeText(context, success ? "自选股分组同步成功" : "自选股分组同步失败", Toast.LENGTH_SHORT).show();
    }
}
