/*
 * When the popup keyboard hides, this listener calls prepare() again on the screen's keyboard,
 * reached through the outer focus listener's fragment.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import com.android.dazhihui.ui.widget.KeyboardPopup;

final class FundAtoneNew$6$1 implements KeyboardPopup.KeyboardListener {
    final FundAtoneNew$6 focusListener;

    FundAtoneNew$6$1(FundAtoneNew$6 focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public final void onHide() {
        this.focusListener.fragment.keyboard.prepare();
    }
}
