/*
 * Removes the group-changed receiver that AddGroupClickListener stores on SelfGroupDialog when the
 * dialog is cancelled, using the local broadcast manager for the stored context.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.LocalBroadcastManager;

final class ReceiverUnregisterListener implements DialogInterface.OnCancelListener {
    private final SelfGroupDialog dialog;
    private final Context context;

    ReceiverUnregisterListener(SelfGroupDialog selfGroupDialog, Context context) {
        super();
        this.dialog = selfGroupDialog;
        this.context = context;
    }

    public final void onCancel(DialogInterface dialog) {
        SelfGroupDialog selfGroupDialog = this.dialog;
        Context context = this.context;
        // The receiver is set only after the add flow opens the operation screen, so this check
        // covers a cancel that comes before that.
        if (selfGroupDialog.receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(selfGroupDialog.receiver);
        }
    }

}
