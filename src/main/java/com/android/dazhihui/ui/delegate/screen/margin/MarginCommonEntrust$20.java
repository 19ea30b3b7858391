package com.android.dazhihui.ui.delegate.screen.margin;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Price watcher that updates the amount, then either refreshes the quote or flags the list for
 * reload from page 0.
 */
final class MarginCommonEntrust$20 implements TextWatcher {
	final /* synthetic */ MarginCommonEntrust this$0;

	MarginCommonEntrust$20(MarginCommonEntrust marginCommonEntrust) {
		this.this$0 = marginCommonEntrust;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Same guards as the volume watcher: an empty price, a lone "." or an empty volume hides
		// the amount.
		if ((text.length() == 0) || (text.toString().equals(".")) || (this.this$0.volumeInput.length() == 0)) {
			this.this$0.amountView.setVisibility(4);
		} else {
			text = MarginCommonEntrust.calculateAmount(this.this$0, text.toString(), this.this$0.volumeInput.getText().toString()).toString();
			this.this$0.amountView.setVisibility(0);
			this.this$0.amountView.setText("¥" + text);
		}
		// With autoQuote on, the quote refresh takes the place of the page reset.
		if (this.this$0.autoQuote) {
			this.this$0.refreshQuote();
			return;
		}
		// Types 0, 2, 3, 4 and 5 restart at page 0 with a reload. Type 1 and any other type leave
		// the page state alone.
		if ((this.this$0.entrustType != 0) && (this.this$0.entrustType != 2) && (this.this$0.entrustType != 5) && (this.this$0.entrustType != 4)) {
			if (this.this$0.entrustType == 3) {
				this.this$0.pageState.pageIndex = 0;
				this.this$0.pageState.needsReload = true;
			}
			return;
		}
		this.this$0.pageState.pageIndex = 0;
		this.this$0.pageState.needsReload = true;
	}
}
