/*
 * Count field text watcher that keeps the amount label in step with price and count, hides it for
 * market orders, and logs count edits to the action recorder.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.util.AppConfig;

final class GeneralEntrust$2 implements TextWatcher {
    final GeneralEntrust owner;

    GeneralEntrust$2(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String amount;
        // 4 is View.INVISIBLE, so the label keeps its space; a price of just "." counts as no
        // price.
        if (charSequence.length() == 0 || this.owner.priceEdit.length() == 0 || this.owner.priceEdit.getText().toString().equals(".")) {
            this.owner.amountLabel.setVisibility(4);
        } else {
            // priceMode "1" computes the amount from the count alone via access$8100; an empty or
            // any other mode uses access$8000 with price and count.
            if (TextUtils.isEmpty(this.owner.priceMode) || !this.owner.priceMode.equals("1")) {
                amount = GeneralEntrust.access$8000(this.owner, this.owner.priceEdit.getText().toString(), charSequence.toString()).toString();
            } else {
                amount = GeneralEntrust.access$8100(this.owner, charSequence.toString()).toString();
            }
            this.owner.amountLabel.setVisibility(0);
            this.owner.amountLabel.setText("\u00a5" + amount);
        }
        // This runs after the amount is set, so a market order always ends with the label hidden
        // whatever was computed above.
        if (this.owner.isMarketOrder()) {
            this.owner.amountLabel.setVisibility(4);
        }
        // Only non-empty text is recorded, so clearing the field logs nothing.
        if (AppConfig.isActionRecordEnabled() && !TextUtils.isEmpty(charSequence.toString())) {
            ActionRecorder.getInstance().record(ActionRecorder.ActionKind.ACTION_KIND_PUTONG_COUNT_EDITTEXT);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
