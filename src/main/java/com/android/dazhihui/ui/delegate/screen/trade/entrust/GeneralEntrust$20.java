/*
 * Touch listener for the stock code field that swaps the trade keyboard for the code keyboard and
 * focuses the code edit. Both keyboards are null-checked, so it works before either exists.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.util.Functions;

final class GeneralEntrust$20 implements View.OnTouchListener {
    final GeneralEntrust owner;

    GeneralEntrust$20(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.owner.tradeKeyboard != null) {
            this.owner.tradeKeyboard.dismiss();
        }
        if (this.owner.codeKeyboard != null) {
            this.owner.codeKeyboard.show();
        }
        this.owner.stockInput.getmEtCode().requestFocus();
        Functions.markActive();
        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }
}
