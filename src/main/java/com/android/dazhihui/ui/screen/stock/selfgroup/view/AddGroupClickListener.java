/*
 * Handles the add-group button of SelfGroupDialog by checking the shared SelfGroupManager
 * singleton in a fixed order: first the group count limit, then login, then whether any groups
 * exist yet. Depending on that state it shows a toast, raises a sync prompt whose confirm action
 * is AddSyncListener, opens GroupOperationDialog, or defers to the dialog's onGroupChanged and
 * closes it. When the operation screen opens, a receiver for the group-changed local broadcast is
 * stored on the dialog, in the field that ReceiverUnregisterListener reads on cancel.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.BaseDialog;

final class AddGroupClickListener implements View.OnClickListener {
    private final SelfGroupDialog dialog;
    private final Context context;

    AddGroupClickListener(SelfGroupDialog selfGroupDialog, Context context) {
        super();
        this.dialog = selfGroupDialog;
        this.context = context;
    }

    public final void onClick(View v) {
        SelfGroupDialog selfGroupDialog = this.dialog;
        Context context = this.context;
        // The limit check runs before the login check, so a full list is refused even when logged
        // out; a null list skips it. With 7 groups the click goes on, while 8 or more shows the
        // toast.
        if (SelfGroupManager.Holder.getInstance().groups != null &&
                SelfGroupManager.Holder.getInstance().groups.size() >= 8) {
            Toast.makeText(context, "超分组上限！", Toast.LENGTH_LONG).show();
        } else if (SelfGroupManager.Holder.getInstance().isLoggedIn()) {
            // When logged in with no groups yet, a sync is required first; a null list and an
            // empty list are handled the same way.
            if (SelfGroupManager.Holder.getInstance().groups == null ||
                    SelfGroupManager.Holder.getInstance().groups.isEmpty()) {
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setTitle(selfGroupDialog.getContext().getResources()
                        .getString(R.string.warn));
                baseDialog.contentText = "添加分组前至少需要先进行一次自选股分组同步，是否同步？";
                baseDialog.setConfirmButton(selfGroupDialog.getContext().getResources()
                        .getString(R.string.confirm), new AddSyncListener(selfGroupDialog, context));
                baseDialog.setCancelButton(selfGroupDialog.getContext().getString(R.string.cancel), null);
                // The prompt is shown on the current activity from ActivityHolder, and its cancel
                // button has no action.
                baseDialog.showDialog(ActivityHolder.getInstance().getCurrentActivity());
            } else {
                Bundle bundle = new Bundle();
                // Type 0 is the only extra sent to GroupOperationDialog.
                bundle.putInt("type", 0);
                Intent intent = new Intent(context, GroupOperationDialog.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                // The receiver is kept in the dialog's field so the same reference can be
                // unregistered later; it is registered after startActivity and listens only for
                // the group-changed action.
                selfGroupDialog.receiver = new SelfGroupDialog$2(selfGroupDialog);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.android.dazhihui.action.SELF_GROUP_CHANGED");
                LocalBroadcastManager.getInstance(context)
                        .registerReceiver(selfGroupDialog.receiver, intentFilter);
            }
        } else {
            // When not logged in, the dialog runs its own change handling and closes, with no sync
            // and no operation screen.
            selfGroupDialog.onGroupChanged();
            selfGroupDialog.dismiss();
        }
    }

}
