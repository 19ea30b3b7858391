/*
 * Focus listener for the price field that only brackets action recording: gaining focus makes the
 * price field the current action and losing focus finishes that action.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.View;

import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.util.AppConfig;

final class MarginGeneralEntrust$4 implements View.OnFocusChangeListener {
    final MarginGeneralEntrust entrust;

    MarginGeneralEntrust$4(MarginGeneralEntrust marginGeneralEntrust) {
        this.entrust = marginGeneralEntrust;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
      // When action recording is disabled, focus changes on the price field have no effect here.
      if(AppConfig.isActionRecordEnabled()) {
        if (!hasFocus) {
                ActionRecorder.getInstance().finish(ActionRecorder.ActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
        } else {
               ActionRecorder.getInstance().currentAction = ActionRecorder.ActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT;
        }
      }

    }
}
