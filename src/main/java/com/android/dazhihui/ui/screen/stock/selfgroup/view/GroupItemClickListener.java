/*
 * Switches the selected group when a row in SelfGroupDialog's list is tapped: it stores the chosen
 * id in SharedPrefs under SELF_GROUP_SELECTED_ID_TAG, closes the dialog and then notifies its
 * select listener.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.util.SharedPrefs;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
    private final SelfGroupDialog dialog;
    private final Context context;

    GroupItemClickListener(SelfGroupDialog selfGroupDialog, Context context) {
        super();
        this.dialog = selfGroupDialog;
        this.context = context;
    }

    public final void onItemClick(AdapterView adapterView, View v, int pos, long id) {
        SelfGroupDialog selfGroupDialog = this.dialog;
        Context context = this.context;
        // Tapping the group that is already current does nothing and leaves the dialog open. pos
        // indexes the dialog's groups list directly, so the list rows must match that list one to
        // one.
        if (!selfGroupDialog.currentGroupId.equals(selfGroupDialog.groups.get(pos).groupId)) {
            SharedPrefs.getInstance(context).putString("SELF_GROUP_SELECTED_ID_TAG", String.valueOf(
                    selfGroupDialog.groups.get(pos).groupId));
            selfGroupDialog.dismiss();
            // The select listener is optional and runs after dismiss, once the new id has been
            // stored.
            if (selfGroupDialog.selectListener != null) {
                selfGroupDialog.selectListener.onSelected();
            }
        }
    }

}
