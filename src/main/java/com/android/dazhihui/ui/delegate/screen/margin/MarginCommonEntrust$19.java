/*
 * Ties the suggestion helper to focus: gaining focus shows it and losing focus hides it. A null
 * suggestHelper makes both cases do nothing.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.View;

final class MarginCommonEntrust$19 implements View.OnFocusChangeListener {
	final /* synthetic */ MarginCommonEntrust entrust;

	MarginCommonEntrust$19(final MarginCommonEntrust marginCommonEntrust) {
		this.entrust = marginCommonEntrust;
	}

	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {
		if (hasFocus) {
			if (this.entrust.suggestHelper != null) {
				this.entrust.suggestHelper.show();
			}
		} else if (this.entrust.suggestHelper != null) {
			this.entrust.suggestHelper.hide();
		}
	}
}
