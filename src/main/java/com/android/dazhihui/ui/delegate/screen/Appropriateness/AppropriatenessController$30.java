/*
 * Dialog click listener that starts XwrZxsx with the extras type = 2 and isPermission = true, then
 * sets owner.navigated to true.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.xwr.XwrZxsx;
import com.android.dazhihui.ui.widget.BaseDialog;

final class AppropriatenessController$30
implements BaseDialog.ClickListener {
    final AppropriatenessController owner;

    AppropriatenessController$30(AppropriatenessController appropriatenessController) {
        this.owner = appropriatenessController;
    }

    @Override
    public void onListener() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putInt("type", 2);
        bundle.putBoolean("isPermission", true);
        intent.setClass(this.owner.activity, XwrZxsx.class);
        intent.putExtras(bundle);
        this.owner.activity.startActivity(intent);
        // navigated is set only after startActivity has been called, and nothing here clears it.
        this.owner.navigated = true;
    }
}
