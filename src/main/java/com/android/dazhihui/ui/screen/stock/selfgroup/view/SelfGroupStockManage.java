/*
 * Shows every group of the self-group manager as a multiple-choice row for one stock code, ticked
 * where that group's codes hold the code. A tap asks the manager to add or remove the stock, with
 * this activity as the callback. onResult rebuilds the whole list from the manager, so the ticks
 * follow the stored codes. When the manager holds no groups, init posts a dialog offering a sync.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupData.GroupInfo;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.sync.SelfGroupCallback;

import java.util.List;

/**
 * The groups of one stock (extras "code", "name"): a ticked group holds the stock; a tap puts it
 * in or takes it out, in the cloud. Groups never synced are offered a sync first.
 */
public class SelfGroupStockManage extends BaseActivity implements AdapterView.OnItemClickListener, SelfGroupCallback {
    private ListView listView;
    private String code;

    @Override
    protected void init(Bundle savedInstanceState) {
        code = getIntent().getStringExtra("code");
        setTitle(getIntent().getStringExtra("name") + " 所属分组");
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        refresh();
        // The dialog is posted to the list view rather than shown here, so it opens from the main
        // thread's queue after init has returned.
        if (SelfGroupManager.Holder.getInstance().groups.isEmpty()) {
            listView.post(new SelfGroupStockManage$1(this, this));
        }
    }

    /** Shows the groups, ticking those that hold the stock. */
    void refresh() {
        List<GroupInfo> groups = SelfGroupManager.Holder.getInstance().groups;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        for (int i = 0; i < groups.size(); i++) {
            adapter.add(groups.get(i).name);
        }
        listView.setAdapter(adapter);
        // The ticks are set after setAdapter because setting an adapter clears the list's checked
        // states.
        for (int i = 0; i < groups.size(); i++) {
            listView.setItemChecked(i, groups.get(i).codes.contains(code));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupInfo group = SelfGroupManager.Holder.getInstance().groups.get(position);
        // In multiple-choice mode the list flips the row's check before calling this listener, so
        // the checked state is the wanted one. True adds the stock to the group and false removes
        // it.
        SelfGroupManager.Holder.getInstance().setStockInGroup(this, group, code, listView.isItemChecked(position));
    }

    @Override
    public void onResult(boolean success) {
        if (!success) {
            showShortToast(SelfGroupManager.Holder.getInstance().lastError);
        }
        // Refreshing after a failure as well puts a flipped tick back to what the manager's codes
        // say.
        refresh();
    }
}
