/*
 * Focus listener for the stock-code field that closes the other inputs when the field gains focus,
 * hides the code keyboard when it loses focus, and opens or closes a recorded code-field action
 * when recording is enabled.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.View;

import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.ui.widget.InputPanel;
import com.android.dazhihui.util.AppConfig;

final class MarginGeneralEntrust$2 implements View.OnFocusChangeListener {
    final MarginGeneralEntrust entrust;

    MarginGeneralEntrust$2(MarginGeneralEntrust marginGeneralEntrust) {
        this.entrust = marginGeneralEntrust;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // On gaining focus the system soft keyboard and the price keyboard are closed; the
            // code keyboard itself is not shown by this listener.
            this.entrust.hideSoftInput();
            if (this.entrust.priceKeyboard != null) {
                this.entrust.priceKeyboard.dismiss();
            }

            InputPanel panel = this.entrust.codeKeyboard;
            if(AppConfig.isActionRecordEnabled()) {
               ActionRecorder.getInstance().currentAction = ActionRecorder.ActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT;
            }
        } else {
            // Losing focus hides the code keyboard and finishes the recorded action that was set
            // as current when focus was gained; the null check allows the keyboard to be absent.
            if (this.entrust.codeKeyboard != null) {
                this.entrust.codeKeyboard.hide();
            }
            if(AppConfig.isActionRecordEnabled()) {
               ActionRecorder.getInstance().finish(ActionRecorder.ActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
            }
       }

    }
}
