package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.ui.widget.BaseDialog;

final class AppropriatenessController$25
implements BaseDialog.ClickListener {
    final AppropriatenessController this$0;

    AppropriatenessController$25(AppropriatenessController appropriatenessController) {
        this.this$0 = appropriatenessController;
    }

    @Override
    public void onListener() {
        this.this$0.stopCountdown();
    }
}
