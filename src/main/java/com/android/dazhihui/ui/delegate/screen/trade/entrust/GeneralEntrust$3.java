/*
 * Touch listener that dismisses the trade keyboard if present, shows the count keyboard and
 * focuses the count edit. It returns false, so the touched view still runs its own touch handling;
 * countKeyboard must be non-null.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.util.Functions;

final class GeneralEntrust$3 implements View.OnTouchListener {
    final GeneralEntrust owner;

    GeneralEntrust$3(GeneralEntrust entrust) {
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
        return false;
    }
}
