package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.xwr.XwrZxsx;
import com.android.dazhihui.ui.widget.BaseDialog;

final class AppropriatenessController$30
implements BaseDialog.ClickListener {
    final AppropriatenessController this$0;

    AppropriatenessController$30(AppropriatenessController appropriatenessController) {
        this.this$0 = appropriatenessController;
    }

    @Override
    public void onListener() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putInt("type", 2);
        bundle.putBoolean("isPermission", true);
        intent.setClass(this.this$0.activity, XwrZxsx.class);
        intent.putExtras(bundle);
        this.this$0.activity.startActivity(intent);
        this.this$0.navigated = true;
    }
}
