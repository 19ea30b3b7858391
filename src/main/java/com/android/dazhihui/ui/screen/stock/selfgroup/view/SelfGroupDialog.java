/*
 * Builds the picker from its layout in the constructor and fills it from SelfGroupManager's held
 * groups, with a "全部" row carrying ALL_ID first. The add and manage buttons, row taps and cancel
 * go to listener objects that are given this dialog and the context. They report back through
 * onGroupChanged, which rebuilds the rows and tells selectListener. show places the window just
 * below anchorView when one is set.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupData;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupData.GroupInfo;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.ItemsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-stock group picker shown under the self-stock page's group name: "全部" and the
 * account's groups; add and manage buttons below.
 */
public class SelfGroupDialog extends Dialog {
    /** The id of the group shown now. */
    public String currentGroupId = SelfGroupData.ALL_ID;
    /** The rows, in the list's order. */
    public List<GroupInfo> groups = new ArrayList<>();
    /**
     * Reads the groups field each time it is asked, so the new list set in loadGroups is seen
     * after notifyDataSetChanged.
     */
    public final GroupAdapter groupAdapter = new GroupAdapter();
    public View anchorView;
    /** Told when another group was picked or the groups changed. */
    public SelectListener selectListener;
    /** Listens for the groups' change while the add screen is open. */
    public BroadcastReceiver receiver;

    public interface SelectListener {
        void onSelected();
    }

    public SelfGroupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.self_group_dialog);
        ListView list = (ListView) findViewById(R.id.group_list);
        list.setAdapter(groupAdapter);
        // The listeners get both this dialog and the context, since they reach back into the
        // dialog's fields and need the context for toasts and screens.
        list.setOnItemClickListener(new GroupItemClickListener(this, context));
        findViewById(R.id.add_group).setOnClickListener(new AddGroupClickListener(this, context));
        findViewById(R.id.manage_group).setOnClickListener(new ManageGroupClickListener(this, context));
        setOnCancelListener(new ReceiverUnregisterListener(this, context));
        // Rows are filled at once from whatever groups the manager holds at this moment.
        loadGroups();
    }

    void loadGroups() {
        // A new list each time makes the rows a snapshot: later changes to the manager's groups
        // show only after the next load.
        groups = new ArrayList<>();
        groups.add(new GroupInfo(SelfGroupData.ALL_ID, "全部"));
        groups.addAll(SelfGroupManager.Holder.getInstance().groups);
        groupAdapter.notifyDataSetChanged();
    }

    /** The groups changed: shows them again and tells the page. */
    public void onGroupChanged() {
        loadGroups();
        if (selectListener != null) {
            selectListener.onSelected();
        }
    }

    @Override
    public void show() {
        if (anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.TOP;
            // Example: an anchor whose top is 300 px down the screen with a height of 48 puts the
            // dialog's top at 348, right under the anchor; without an anchor the window keeps its
            // default place.
            params.y = location[1] + anchorView.getHeight();
            getWindow().setAttributes(params);
        }
        super.show();
    }

    public final class GroupAdapter extends ItemsAdapter<GroupInfo> {
        private String selectedGroupId;

        public void setSelectedGroupId(String groupId) {
            selectedGroupId = groupId;
            notifyDataSetChanged();
        }

        @Override
        protected List<GroupInfo> items() {
            return groups;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The root of simple_list_item_1 is a TextView, so both new and recycled rows can be
            // cast to it.
            TextView view = (TextView) (convertView != null ? convertView
                    : View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null));
            GroupInfo group = groups.get(position);
            // The 全部 row is also checked when selectedGroupId matches no held group, for example
            // null, ALL_ID or the id of a deleted group, so a missing selection falls back to 全部.
            boolean selected = group.groupId.equals(selectedGroupId)
                    || (SelfGroupData.ALL_ID.equals(group.groupId) && SelfGroupManager.Holder.getInstance().findGroup(selectedGroupId) == null);
            view.setText((selected ? "✓ " : "") + group.name);
            return view;
        }
    }
}
