package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.ui.widget.BaseDialog;

final class AppropriatenessController$27
implements BaseDialog.ClickListener {
    final AppropriatenessController this$0;

    AppropriatenessController$27(AppropriatenessController appropriatenessController) {
        this.this$0 = appropriatenessController;
    }

    @Override
    public void onListener() {
        this.this$0.stopThread();
    }
}
