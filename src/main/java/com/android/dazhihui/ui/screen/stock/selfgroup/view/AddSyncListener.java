/*
 * Confirm action of the add-group sync prompt: it tells the user a sync is under way, then starts
 * SelfGroupManager's group sync with a SelfGroupDialog$1 callback bound to the same dialog and
 * context.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.BaseDialog;

final class AddSyncListener implements BaseDialog.ClickListener {
    private final SelfGroupDialog dialog;
    private final Context context;

    AddSyncListener(SelfGroupDialog selfGroupDialog, Context context) {
        super();
        this.dialog = selfGroupDialog;
        this.context = context;
    }

    public final void onListener() {
        SelfGroupDialog selfGroupDialog = this.dialog;
        Context context = this.context;
        // The toast uses the dialog's context, not the stored one, and appears before the sync is
        // requested.
        Toast.makeText(selfGroupDialog.getContext(), "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();
        SelfGroupManager.Holder.getInstance().syncGroups(new SelfGroupDialog$1(selfGroupDialog, context));
    }

}
