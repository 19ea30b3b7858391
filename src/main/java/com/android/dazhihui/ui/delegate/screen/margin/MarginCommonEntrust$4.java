package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.View;

/**
 * The custom keypad follows volume-field focus: it is shown on gain and hidden on loss.
 */
final class MarginCommonEntrust$4 implements View.OnFocusChangeListener {
	final /* synthetic */ MarginCommonEntrust this$0;

	MarginCommonEntrust$4(MarginCommonEntrust marginCommonEntrust) {
		this.this$0 = marginCommonEntrust;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (this.this$0.inputHelper != null) {
				this.this$0.inputHelper.showKeypad();
			}
			return;
		}
		if (this.this$0.inputHelper != null) {
			this.this$0.inputHelper.hideKeypad();
		}
	}
}
