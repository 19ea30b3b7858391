/*
 * Recomputes the money amount label whenever the watched text changes. The new text is passed to
 * calculateAmount as the second argument, with priceInput's text as the first.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.text.Editable;
import android.text.TextWatcher;

final class MarginCommonEntrust$2 implements TextWatcher {
	final /* synthetic */ MarginCommonEntrust entrust;

	MarginCommonEntrust$2(MarginCommonEntrust marginCommonEntrust) {
		this.entrust = marginCommonEntrust;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// The label becomes invisible (4) rather than gone when either field is empty or the price
		// is a lone ".", so calculateAmount only sees a non-empty price.
		if ((text.length() == 0) || (this.entrust.priceInput.length() == 0) || (this.entrust.priceInput.getText().toString().equals("."))) {
			this.entrust.amountView.setVisibility(4);
			return;
		}
		text = MarginCommonEntrust.calculateAmount(this.entrust, this.entrust.priceInput.getText().toString(), text.toString()).toString();
		this.entrust.amountView.setVisibility(0);
		this.entrust.amountView.setText("¥" + text);
	}
}
