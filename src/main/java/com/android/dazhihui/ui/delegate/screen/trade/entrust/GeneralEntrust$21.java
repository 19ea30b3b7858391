/*
 * Focus listener for the stock code edit. On focus it hides popups and the trade keyboard and
 * marks the code field as the recorder's current action; on losing focus it hides the code
 * keyboard and finishes that action.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.View;

import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.ui.widget.InputPanel;
import com.android.dazhihui.util.AppConfig;

final class GeneralEntrust$21 implements View.OnFocusChangeListener {
    final GeneralEntrust owner;

    GeneralEntrust$21(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // The code keyboard is not shown on focus gain; only popups and the trade keyboard are
        // hidden here.
        if (hasFocus) {
            this.owner.hidePopups();
            if (this.owner.tradeKeyboard != null) {
                this.owner.tradeKeyboard.dismiss();
            }
            InputPanel panel = this.owner.codeKeyboard;
            if (AppConfig.isActionRecordEnabled()) {
                ActionRecorder.getInstance().currentAction = ActionRecorder.ActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT;
                return;
            }
            return;
        }
        // The null check lets focus be lost before the code keyboard has been created.
        if (this.owner.codeKeyboard != null) {
            this.owner.codeKeyboard.hide();
        }
        if (AppConfig.isActionRecordEnabled()) {
            ActionRecorder.getInstance().finish(ActionRecorder.ActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
        }
    }
}
