/*
 * Dialog click listener that calls TradeHelper.navigate with the owner's activity and the fixed
 * argument "1"; it reads no other owner state.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.widget.BaseDialog;

final class AppropriatenessController$32
implements BaseDialog.ClickListener {
    final AppropriatenessController owner;

    AppropriatenessController$32(AppropriatenessController appropriatenessController) {
        this.owner = appropriatenessController;
    }

    @Override
    public void onListener() {
        TradeHelper.navigate(this.owner.activity, "1");
    }
}
