package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.widget.BaseDialog;

final class TipActivity$9 implements BaseDialog.ClickListener {
    final TipActivity this$0;
    final int val$index;

    TipActivity$9(TipActivity this$0, int i) {
        this.this$0 = this$0;
        // Keeps the index the dialog was built for.
        this.val$index = i;
    }

    @Override
    public final void onListener() {
        this.this$0.finish();
    }
}
