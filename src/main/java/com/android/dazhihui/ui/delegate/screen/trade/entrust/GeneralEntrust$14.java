/*
 * Dialog click listener whose callback body is empty, so its button starts no entrust action.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.widget.BaseDialog;

final class GeneralEntrust$14 implements BaseDialog.ClickListener {
    final GeneralEntrust owner;

    GeneralEntrust$14(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final void onListener() {
    }
}
