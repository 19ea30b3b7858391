/*
 * Handles the outcome of deleting a group from the manage screen. On failure it shows a toast with
 * the manager's last error and leaves the list untouched. On success it may reset the saved
 * selection, then reloads the screen's list from the manager and sends a local broadcast of the
 * change.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupData;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupData.GroupInfo;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.sync.SelfGroupCallback;
import com.android.dazhihui.util.SharedPrefs;

import java.util.List;

/**
 * After a group's delete: the screen shows the groups left; a deleted selected group gives way to
 * all self stocks; the pages are told.
 */
final class SelfGroupManage$2 implements SelfGroupCallback {
    final SelfGroupManage activity;
    final GroupInfo group;
    final List groups;

    SelfGroupManage$2(SelfGroupManage manage, GroupInfo group, List groups) {
        this.activity = manage;
        this.group = group;
        this.groups = groups;
    }

    @Override
    public void onResult(boolean success) {
        if (!success) {
            Toast.makeText(activity, "删除分组失败：" + SelfGroupManager.Holder.getInstance().lastError, Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPrefs prefs = SharedPrefs.getInstance(activity);
        // The deleted group's id is compared with the stored selected id, so a selection that
        // pointed at the removed group falls back to the all-stocks id.
        if (group.groupId.equals(prefs.getString(SelfGroupManager.SELECTED_ID))) {
            prefs.putString(SelfGroupManager.SELECTED_ID, SelfGroupData.ALL_ID);
        }
        // This runs after the preference write, so the broadcast goes out with the selection
        // already changed.
        activity.reload();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(SelfGroupManager.ACTION_CHANGED));
    }
}
