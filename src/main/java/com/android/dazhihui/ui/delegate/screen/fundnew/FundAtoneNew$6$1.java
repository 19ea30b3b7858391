package com.android.dazhihui.ui.delegate.screen.fundnew;

import com.android.dazhihui.ui.widget.KeyboardPopup;

/**
 * Resets the screen's custom keyboard whenever the keyboard asks for a refresh.
 */
final class FundAtoneNew$6$1 implements KeyboardPopup.KeyboardListener {
    final FundAtoneNew$6 this$1;

    FundAtoneNew$6$1(FundAtoneNew$6 focusListener) {
        this.this$1 = focusListener;
    }

    @Override
    public final void onHide() {
        this.this$1.this$0.keyboard.prepare();
    }
}
