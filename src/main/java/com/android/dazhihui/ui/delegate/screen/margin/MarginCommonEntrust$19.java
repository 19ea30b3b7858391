package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.View;

/**
 * The suggestion list is shown while the code field has focus and hidden when focus leaves.
 */
final class MarginCommonEntrust$19 implements View.OnFocusChangeListener {
	final /* synthetic */ MarginCommonEntrust this$0;

	MarginCommonEntrust$19(final MarginCommonEntrust marginCommonEntrust) {
		this.this$0 = marginCommonEntrust;
	}

	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {
		if (hasFocus) {
			if (this.this$0.suggestHelper != null) {
				this.this$0.suggestHelper.show();
			}
		} else if (this.this$0.suggestHelper != null) {
			this.this$0.suggestHelper.hide();
		}
	}
}
