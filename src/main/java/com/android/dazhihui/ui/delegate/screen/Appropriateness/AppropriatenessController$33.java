package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.ui.widget.BaseDialog;

final class AppropriatenessController$33
implements BaseDialog.ClickListener {
    final AppropriatenessController this$0;

    AppropriatenessController$33(AppropriatenessController appropriatenessController) {
        this.this$0 = appropriatenessController;
    }

    @Override
    public void onListener() {
        if(this.this$0.listener != null && this.this$0.activity != null && !this.this$0.activity.isFinishing()) {
            this.this$0.listener.showMessage(null);
            this.this$0.reset();
        }
    }
}
