/*
 * Touch listener that moves input to the stock-code field.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.util.Functions;

final class MarginGeneralEntrust$22 implements View.OnTouchListener {
    final MarginGeneralEntrust entrust;

    MarginGeneralEntrust$22(MarginGeneralEntrust marginGeneralEntrust) {
        this.entrust = marginGeneralEntrust;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The price keyboard is dismissed before the code keyboard is shown and the code field
        // focused, so only the code keyboard stays open.
        if (this.entrust.priceKeyboard != null) {
            this.entrust.priceKeyboard.dismiss();
        }

        if (this.entrust.codeKeyboard != null) {
            this.entrust.codeKeyboard.show();
        }

        this.entrust.mainView.getmEtCode().requestFocus();
        Functions.markActive();
        // Returning false lets the touched view also handle the event normally.
        return false;
    }
}
