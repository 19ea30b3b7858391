/*
 * Receiver for the group-changed broadcast. On the first broadcast it unregisters itself and
 * clears the picker's receiver field, then reloads the picker, so later broadcasts no longer reach
 * it.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** Hears that a group was added while the add screen was open: shows the groups again, once. */
final class SelfGroupDialog$2 extends BroadcastReceiver {
    final SelfGroupDialog dialog;

    SelfGroupDialog$2(SelfGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        // Clearing the field marks that no receiver is registered any more, so the picker's
        // receiver field never points at a removed receiver.
        dialog.receiver = null;
        dialog.onGroupChanged();
    }
}
