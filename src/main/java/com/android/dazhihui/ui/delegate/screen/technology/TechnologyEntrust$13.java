/*
 * Touch listener that hides the custom keyboard panel if present, moves focus to the stock code
 * edit text and hides the soft keyboard. Returning false leaves the touch unconsumed, so the view
 * still handles it normally.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.util.Functions;

final class TechnologyEntrust$13 implements View.OnTouchListener {
    final TechnologyEntrust entrust;

    TechnologyEntrust$13(TechnologyEntrust technologyEntrust) {
        this.entrust = technologyEntrust;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.entrust.keyboardPanel != null) {
            this.entrust.keyboardPanel.hide();
        }
        this.entrust.stockCodeView.getmEtCode().requestFocus();
        Functions.hideSoftKeyboard();
        return false;
    }
}
