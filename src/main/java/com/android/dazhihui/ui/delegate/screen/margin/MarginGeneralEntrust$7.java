/*
 * Focus listener for the count field that shows the count keyboard on focus and hides it on blur,
 * pairing each with the start or finish of count-field action recording.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.View;

import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.util.AppConfig;

final class MarginGeneralEntrust$7 implements View.OnFocusChangeListener {
    final MarginGeneralEntrust entrust;

    MarginGeneralEntrust$7(MarginGeneralEntrust marginGeneralEntrust) {
        this.entrust = marginGeneralEntrust;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The system soft keyboard is hidden before the custom count keyboard is shown; the
            // null checks allow the keyboard to be absent.
            this.entrust.hideSoftInput();
            if (this.entrust.countKeyboard != null) {
                this.entrust.countKeyboard.show();
            }
          if(AppConfig.isActionRecordEnabled()) {
            ActionRecorder.getInstance().currentAction = ActionRecorder.ActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT;
          }
        } else {
            if (this.entrust.countKeyboard != null) {
                this.entrust.countKeyboard.hide();
            }
          // Finishing on blur closes the action that was made current when focus arrived.
          if(AppConfig.isActionRecordEnabled()) {
            ActionRecorder.getInstance().finish(ActionRecorder.ActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
          }
       }

    }
}
