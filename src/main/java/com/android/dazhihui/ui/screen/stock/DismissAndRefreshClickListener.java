/*
 * Click handler for a HomeFragment dialog. It removes the dialog's JSON entry from the fragment's
 * dialogQueue, cancels the dialog, and then asks the fragment to refresh. All three values are
 * fixed when the listener is constructed.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.view.View;

import org.json.JSONObject;

final class DismissAndRefreshClickListener implements View.OnClickListener {
    final HomeFragment fragment;
    final JSONObject object;
    final Dialog dialog;

    DismissAndRefreshClickListener(HomeFragment fragment, JSONObject object, Dialog dialog) {
        this.fragment = fragment;
        this.object = object;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        fragment.dialogQueue.remove(object);
        dialog.cancel();
        fragment.refresh();
    }
}
