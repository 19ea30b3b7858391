/*
 * Count text watcher that mirrors the price watcher's amount estimate: each count edit recomputes
 * the amount from the current price and the new count, and records the edit when action recording
 * is on.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.util.AppConfig;

final class MarginGeneralEntrust$5 implements TextWatcher {
    final MarginGeneralEntrust entrust;

    MarginGeneralEntrust$5(MarginGeneralEntrust marginGeneralEntrust) {
        this.entrust = marginGeneralEntrust;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // The amount is computed only when the count and price are non-empty and the price is not
        // a lone "."; for example, count 300 with price 8.20 passes both strings to
        // calculateAmount. Otherwise the amount view becomes INVISIBLE (4).
        if (sequence.length() != 0 && this.entrust.priceEdit.length() != 0 && !this.entrust.priceEdit.getText().toString().equals(".")) {
            CharSequence amount = this.entrust.calculateAmount(this.entrust.priceEdit.getText().toString(), sequence.toString()).toString();
            this.entrust.amountView.setVisibility(0);
            this.entrust.amountView.setText("¥" + amount);
        } else {
            this.entrust.amountView.setVisibility(4);
        }

        // Market-price mode hides the amount regardless of the value just computed.
        if (this.entrust.isMarketPrice()) {
            this.entrust.amountView.setVisibility(4);
        }

        if(AppConfig.isActionRecordEnabled()) {
            // Unlike the price watcher, this check has no "--" exclusion; any non-empty count is
            // recorded.
            if (!TextUtils.isEmpty(sequence.toString())) {
                ActionRecorder.getInstance().record(ActionRecorder.ActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
            }
        }

    }
}
