/*
 * Focus listener for the price edit that only feeds the action recorder: gaining focus makes the
 * price field the current action and losing it finishes that action. With recording disabled it
 * does nothing, and unlike the count and code listeners it touches no keyboard or popup.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.View;

import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.util.AppConfig;

final class GeneralEntrust$24 implements View.OnFocusChangeListener {
    final GeneralEntrust owner;

    GeneralEntrust$24(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (AppConfig.isActionRecordEnabled()) {
            if (hasFocus) {
                ActionRecorder.getInstance().currentAction = ActionRecorder.ActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT;
            } else {
                ActionRecorder.getInstance().finish(ActionRecorder.ActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
            }
        }
    }
}
