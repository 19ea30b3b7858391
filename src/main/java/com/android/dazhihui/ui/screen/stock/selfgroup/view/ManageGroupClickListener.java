/*
 * Handles the manage-groups button of SelfGroupDialog by closing the dialog first and then
 * branching on shared SelfGroupManager state. When logged in with groups, it opens the
 * SelfGroupManage screen; when logged in with none, it asks for a sync first, with
 * ManageSyncListener as the confirm action; when logged out, it defers to the dialog's
 * onGroupChanged.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.BaseDialog;

final class ManageGroupClickListener implements View.OnClickListener {
    private final SelfGroupDialog dialog;
    private final Context context;

    ManageGroupClickListener(SelfGroupDialog selfGroupDialog, Context context) {
        super();
        this.dialog = selfGroupDialog;
        this.context = context;
    }

    public final void onClick(View v) {
        SelfGroupDialog selfGroupDialog = this.dialog;
        Context context = this.context;
        // The dialog is dismissed before any branch runs, so the sync prompt below is shown on the
        // current activity from ActivityHolder and not on this dialog.
        selfGroupDialog.dismiss();
        if (SelfGroupManager.Holder.getInstance().isLoggedIn()) {
            // Unlike adding, managing has no group count limit check; a null list and an empty
            // list both require a sync first.
            if (SelfGroupManager.Holder.getInstance().groups == null ||
                    SelfGroupManager.Holder.getInstance().groups.isEmpty()) {
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setTitle(selfGroupDialog.getContext().getResources()
                        .getString(R.string.warn));
                baseDialog.contentText = "管理分组前至少需要先进行一次自选股分组同步，是否同步？";
                baseDialog.setConfirmButton(selfGroupDialog.getContext().getResources()
                        .getString(R.string.confirm), new ManageSyncListener(selfGroupDialog, context));
                baseDialog.setCancelButton(selfGroupDialog.getContext().getString(R.string.cancel), null);
                baseDialog.showDialog(ActivityHolder.getInstance().getCurrentActivity());
            } else {
                context.startActivity(new Intent(context, SelfGroupManage.class));
            }
        } else {
            // The dialog has already been dismissed here, so only its change handling remains.
            selfGroupDialog.onGroupChanged();
        }
    }

}
