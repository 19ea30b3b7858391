/*
 * Focus listener for the count edit that hides popups and shows the count keyboard on focus, and
 * hides the keyboard on blur. When recording is on, it also opens or finishes the count action in
 * the recorder.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.View;

import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.util.AppConfig;

final class GeneralEntrust$5 implements View.OnFocusChangeListener {
    final GeneralEntrust owner;

    GeneralEntrust$5(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.owner.hidePopups();
            // countKeyboard is used without a null check here and on blur, so it must exist before
            // the count field can take or lose focus.
            this.owner.countKeyboard.show();
            if (AppConfig.isActionRecordEnabled()) {
                ActionRecorder.getInstance().currentAction = ActionRecorder.ActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT;
                return;
            }
            return;
        }
        this.owner.countKeyboard.hide();
        if (AppConfig.isActionRecordEnabled()) {
            ActionRecorder.getInstance().finish(ActionRecorder.ActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
        }
    }
}
