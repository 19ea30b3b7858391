package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** Hears that a group was added while the add screen was open: shows the groups again, once. */
final class SelfGroupDialog$2 extends BroadcastReceiver {
    final SelfGroupDialog this$0;

    SelfGroupDialog$2(SelfGroupDialog dialog) {
        this.this$0 = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        this$0.receiver = null;
        this$0.onGroupChanged();
    }
}
