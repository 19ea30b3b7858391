/*
 * Watches the price text and updates the amount label like the other watcher, with the roles
 * swapped. Then it refreshes the quote when autoQuote is on; otherwise, for some types, it resets
 * pageState to reload from page 0.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.text.Editable;
import android.text.TextWatcher;

final class MarginCommonEntrust$20 implements TextWatcher {
	final /* synthetic */ MarginCommonEntrust entrust;

	MarginCommonEntrust$20(MarginCommonEntrust marginCommonEntrust) {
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
		// A lone "." counts as no price, and an empty volume also hides the label.
		if ((text.length() == 0) || (text.toString().equals(".")) || (this.entrust.volumeInput.length() == 0)) {
			this.entrust.amountView.setVisibility(4);
		} else {
			text = MarginCommonEntrust.calculateAmount(this.entrust, text.toString(), this.entrust.volumeInput.getText().toString()).toString();
			this.entrust.amountView.setVisibility(0);
			this.entrust.amountView.setText("¥" + text);
		}
		if (this.entrust.autoQuote) {
			this.entrust.refreshQuote();
			return;
		}
		// Reload is flagged for types 0, 2, 3, 4 and 5; type 1 and any other value leave pageState
		// untouched.
		if ((this.entrust.entrustType != 0) && (this.entrust.entrustType != 2) && (this.entrust.entrustType != 5) && (this.entrust.entrustType != 4)) {
			if (this.entrust.entrustType == 3) {
				this.entrust.pageState.pageIndex = 0;
				this.entrust.pageState.needsReload = true;
			}
			return;
		}
		this.entrust.pageState.pageIndex = 0;
		this.entrust.pageState.needsReload = true;
	}
}
