/*
 * Price field watcher. Unless priceMode is "1", it shows the total from calculateTotal(price,
 * amount) in totalView with a "¥" prefix, or hides totalView (INVISIBLE, 4) when price is empty,
 * only "." or the amount is empty.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class TechnologyEntrust$16 implements TextWatcher {
    final TechnologyEntrust entrust;

    TechnologyEntrust$16(TechnologyEntrust technologyEntrust) {
        this.entrust = technologyEntrust;
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(this.entrust.priceMode) || !this.entrust.priceMode.equals("1")) {
            if (s.length() == 0 || s.toString().equals(".") || this.entrust.amountEdit.length() == 0) {
                this.entrust.totalView.setVisibility(4);
            } else {
                String val = this.entrust.calculateTotal(s.toString(), this.entrust.amountEdit.getText().toString()).toString();
                this.entrust.totalView.setVisibility(0);
                this.entrust.totalView.setText("¥" + val);
            }
        }
        // With autoAmount set, every price change recomputes the maximum amount. Otherwise, for
        // entrustType 0 it resets amountState.count to 0 and marks it changed.
        if (this.entrust.autoAmount) {
            this.entrust.updateMaxAmount();
        } else if (this.entrust.entrustType == 0) {
            this.entrust.amountState.count = 0;
            this.entrust.amountState.changed = true;
        }
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable arg0) {
    }
}
