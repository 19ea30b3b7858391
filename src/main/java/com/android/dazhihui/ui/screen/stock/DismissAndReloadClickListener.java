/*
 * Closes a queued HomeFragment dialog and then calls back into the fragment with values captured
 * at construction. Those values are the fragment, the dialog's JSON entry, the dialog, an index
 * and six strings. A click removes the entry from the fragment's dialogQueue, cancels the dialog,
 * and forwards the index and strings unchanged to HomeFragment.access$6300.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.view.View;

import org.json.JSONObject;

final class DismissAndReloadClickListener implements View.OnClickListener {
    final HomeFragment fragment;
    final JSONObject object;
    final Dialog dialog;
    final int index;
    final String stringArg1;
    final String stringArg2;
    final String stringArg3;
    final String stringArg4;
    final String stringArg5;
    final String stringArg6;

    DismissAndReloadClickListener(HomeFragment fragment, JSONObject object, Dialog dialog, int index, String stringArg1, String stringArg2, String stringArg3, String stringArg4, String stringArg5, String stringArg6) {
        this.fragment = fragment;
        this.object = object;
        this.dialog = dialog;
        this.index = index;
        this.stringArg1 = stringArg1;
        this.stringArg2 = stringArg2;
        this.stringArg3 = stringArg3;
        this.stringArg4 = stringArg4;
        this.stringArg5 = stringArg5;
        this.stringArg6 = stringArg6;
    }

    public final void onClick(View view) {
        fragment.dialogQueue.remove(object);
        dialog.cancel();
        HomeFragment.access$6300(fragment, index, stringArg1, stringArg2, stringArg3, stringArg4, stringArg5, stringArg6);
    }
}
