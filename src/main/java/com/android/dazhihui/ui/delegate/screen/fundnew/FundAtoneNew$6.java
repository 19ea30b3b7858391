package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.view.View;

/**
 * The redemption screen's code field gaining focus opens the keypad for it (made anew when it
 * closes); losing focus hides it.
 */
final class FundAtoneNew$6 implements View.OnFocusChangeListener {
    final FundAtoneNew this$0;

    FundAtoneNew$6(FundAtoneNew this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.this$0.keyboard.setEditText(this.this$0.codeEdit);
            this.this$0.keyboard.show(v, new FundAtoneNew$6$1(this));
            return;
        }
        this.this$0.keyboard.hide();
    }
}
