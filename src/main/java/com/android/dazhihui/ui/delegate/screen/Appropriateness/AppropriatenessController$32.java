package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.widget.BaseDialog;

final class AppropriatenessController$32
implements BaseDialog.ClickListener {
    final AppropriatenessController this$0;

    AppropriatenessController$32(AppropriatenessController appropriatenessController) {
        this.this$0 = appropriatenessController;
    }

    @Override
    public void onListener() {
        TradeHelper.navigate(this.this$0.activity, "1");
    }
}
