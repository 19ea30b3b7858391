/*
 * Amount field watcher that refreshes the "¥" total in totalView. It hides the total when the
 * amount or price is empty or the price is just ".".
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class TechnologyEntrust$17 implements TextWatcher {
    final TechnologyEntrust entrust;

    TechnologyEntrust$17(TechnologyEntrust technologyEntrust) {
        this.entrust = technologyEntrust;
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0 || this.entrust.priceEdit.length() == 0 || this.entrust.priceEdit.getText().toString().equals(".")) {
            this.entrust.totalView.setVisibility(4);
            return;
        }
        // In priceMode "1" the total comes from the amount alone through calculateTotalByAmount.
        // In any other mode, including an empty priceMode, both price and amount go to
        // calculateTotal. Even in mode "1" a price must be present, or the check above hides the
        // total.
        String val = (TextUtils.isEmpty(this.entrust.priceMode) || !this.entrust.priceMode.equals("1")) ? this.entrust.calculateTotal(this.entrust.priceEdit.getText().toString(), s.toString()).toString() : this.entrust.calculateTotalByAmount(s.toString()).toString();
        this.entrust.totalView.setVisibility(0);
        this.entrust.totalView.setText("¥" + val);
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable arg0) {
    }
}
