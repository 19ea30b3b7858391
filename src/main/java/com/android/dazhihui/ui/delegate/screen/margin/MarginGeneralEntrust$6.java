/*
 * Touch listener that moves input to the count field: it dismisses the price keyboard, shows the
 * count keyboard and focuses the count field.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.util.Functions;

final class MarginGeneralEntrust$6 implements View.OnTouchListener {
    final MarginGeneralEntrust entrust;

    MarginGeneralEntrust$6(MarginGeneralEntrust marginGeneralEntrust) {
        this.entrust = marginGeneralEntrust;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.entrust.priceKeyboard != null) {
            this.entrust.priceKeyboard.dismiss();
        }

        if (this.entrust.countKeyboard != null) {
            this.entrust.countKeyboard.show();
        }

        this.entrust.countEdit.requestFocus();
        Functions.markActive();
        // Returning true consumes the touch, so the field's default touch handling does not run,
        // unlike the code field's listener, which returns false.
        return true;
    }
}
