/*
 * Touch listener with the same steps as the count listener that returns false, but it returns
 * true. That consumes the event so the touched view's own handling does not run; countKeyboard
 * must be non-null.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.util.Functions;

final class GeneralEntrust$4 implements View.OnTouchListener {
    final GeneralEntrust owner;

    GeneralEntrust$4(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.owner.tradeKeyboard != null) {
            this.owner.tradeKeyboard.dismiss();
        }
        this.owner.countKeyboard.show();
        this.owner.countEdit.requestFocus();
        Functions.markActive();
        return true;
    }
}
