/*
 * Handles a delete control in the SelfGroupManage screen by reading the target group from the
 * clicked view's tag and asking for confirmation before anything is removed. Confirm passes the
 * group and the activity's list to DeleteConfirmListener, and cancel has no action.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupData.GroupInfo;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.util.List;

final class DeleteGroupClickListener implements View.OnClickListener {
    private final SelfGroupManage activity;
    private final List groups;

    DeleteGroupClickListener(SelfGroupManage selfGroupManage, List list) {
        super();
        this.activity = selfGroupManage;
        this.groups = list;
    }

    public final void onClick(View v) {
        SelfGroupManage selfGroupManage = this.activity;
        List list = this.groups;
        // The tag must hold a GroupInfo or this cast throws; if no tag is set, null is passed on
        // as the group.
        GroupInfo groupInfo = (GroupInfo) v.getTag();
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(selfGroupManage.getResources().getString(R.string.warn));
        baseDialog.contentText = "删除分组将同时删除分组内自选股，确定要删除该分组？";
        baseDialog.setConfirmButton(selfGroupManage.getResources().getString(R.string.confirm),
                new DeleteConfirmListener(selfGroupManage, groupInfo, list));
        baseDialog.setCancelButton(selfGroupManage.getResources().getString(R.string.cancel), null);
        // Unlike the SelfGroupDialog flows, this prompt is shown on the activity itself.
        baseDialog.showDialog(selfGroupManage);
    }

}
