/*
 * Shows the inputHelper keypad when the watched view gains focus and hides it when focus is lost;
 * with no inputHelper nothing happens.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.View;

final class MarginCommonEntrust$4 implements View.OnFocusChangeListener {
	final /* synthetic */ MarginCommonEntrust entrust;

	MarginCommonEntrust$4(MarginCommonEntrust marginCommonEntrust) {
		this.entrust = marginCommonEntrust;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (this.entrust.inputHelper != null) {
				this.entrust.inputHelper.showKeypad();
			}
			return;
		}
		if (this.entrust.inputHelper != null) {
			this.entrust.inputHelper.hideKeypad();
		}
	}
}
