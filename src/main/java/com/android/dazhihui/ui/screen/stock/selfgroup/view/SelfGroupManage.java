/*
 * Lists the self-group manager's groups on rows that show the name, the number of codes in
 * brackets and a delete button. init sets the layout, lets the header take its title through
 * configureHeader, attaches the adapter and calls reload. reload copies the manager's groups into
 * the screen's own list. Each delete button carries its GroupInfo as its tag and gets a
 * DeleteGroupClickListener over that list, and reload runs again after a delete.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupData.GroupInfo;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.ItemsAdapter;

import java.util.ArrayList;
import java.util.List;

/** The group manage screen: the account's groups, each with a delete button. */
public class SelfGroupManage extends BaseActivity implements DzhHeader.HeaderBindListener {
    /**
     * The screen's own copy of the manager's groups. The adapter and every delete listener read
     * this list, so it is refilled in place rather than replaced.
     */
    final List<GroupInfo> groups = new ArrayList<>();
    final GroupAdapter adapter = new GroupAdapter();

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.self_group_manage);
        ((DzhHeader) findViewById(R.id.dzhHeader)).setup(this, new HeaderBackListener(this));
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        reload();
    }

    /** Shows the groups the manager holds. */
    void reload() {
        groups.clear();
        groups.addAll(SelfGroupManager.Holder.getInstance().groups);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void configureHeader(Context context, DzhHeader.HeaderConfig config) {
        config.title = "分组管理";
    }

    @Override
    public void setHeader(DzhHeader header) {
    }

    final class GroupAdapter extends ItemsAdapter<GroupInfo> {
        @Override
        protected List<GroupInfo> items() {
            return groups;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and only its text, tag and listener are rebound
            // below. Anything that differs per row must therefore be set here.
            View row = convertView != null ? convertView : View.inflate(parent.getContext(), R.layout.self_group_manage_item, null);
            GroupInfo group = groups.get(position);
            ((TextView) row.findViewById(R.id.group_name)).setText(group.name + "（" + group.codes.size() + "）");
            View delete = row.findViewById(R.id.group_delete);
            delete.setTag(group);
            delete.setOnClickListener(new DeleteGroupClickListener(SelfGroupManage.this, groups));
            return row;
        }
    }
}
