/*
 * Builds a name field and a confirm button in code. Confirm trims the name, refuses an empty one,
 * and passes it to SelfGroupManager.addGroup with this screen as the callback. On success the
 * screen broadcasts ACTION_CHANGED through LocalBroadcastManager, which the group picker listens
 * for, and then closes; on failure it stays open and shows the manager's lastError as a toast.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.sync.SelfGroupCallback;

/**
 * Adds a self-stock group (extra "type" 0): the name goes to the cloud; once there, the pages are
 * told and the screen closes; a refusal (e.g. the group limit) is shown.
 */
public class GroupOperationDialog extends BaseActivity implements View.OnClickListener, SelfGroupCallback {
    private EditText nameEdit;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("新建分组");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameEdit = new EditText(this);
        nameEdit.setId(R.id.group_name);
        nameEdit.setHint("请输入分组名称");
        layout.addView(nameEdit);
        Button confirm = new Button(this);
        confirm.setId(R.id.confirm);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(this);
        layout.addView(confirm);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // Spaces around the name are removed, so a name made only of spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            showShortToast("请输入分组名称");
            return;
        }
        // Each tap sends its own add request; the result arrives later through onResult.
        SelfGroupManager.Holder.getInstance().addGroup(this, name);
    }

    @Override
    public void onResult(boolean success) {
        if (!success) {
            // lastError holds the cloud's refusal, the login prompt or the network text, depending
            // on where SelfGroupManager stopped.
            showShortToast(SelfGroupManager.Holder.getInstance().lastError);
            return;
        }
        // The broadcast goes out before finish, so the picker can reload its rows while this
        // screen closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SelfGroupManager.ACTION_CHANGED));
        finish();
    }
}
