/*
 * Confirm action of the delete-group warning raised by DeleteGroupClickListener. It forwards the
 * chosen group to the shared SelfGroupManager's deleteGroup, together with a SelfGroupManage$2
 * callback that is given the activity, the group and the list.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupData.GroupInfo;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.util.List;

final class DeleteConfirmListener implements BaseDialog.ClickListener {
    private final SelfGroupManage activity;
    private final GroupInfo groupInfo;
    private final List groups;

    DeleteConfirmListener(SelfGroupManage selfGroupManage, GroupInfo groupInfo, List list) {
        super();
        this.activity = selfGroupManage;
        this.groupInfo = groupInfo;
        this.groups = list;
    }

    public final void onListener() {
        SelfGroupManage selfGroupManage = this.activity;
        GroupInfo groupInfo = this.groupInfo;
        List list = this.groups;
        // The callback is the first argument and the group the second; this listener does nothing
        // else locally, so any further work is left to that callback.
        SelfGroupManager.Holder.getInstance().deleteGroup(new SelfGroupManage$2(selfGroupManage, groupInfo, list), groupInfo);
    }

}
