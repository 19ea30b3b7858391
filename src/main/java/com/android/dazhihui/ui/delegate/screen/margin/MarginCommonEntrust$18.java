package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.util.Functions;

/**
 * Touching the code field shows the suggestion list and focuses the field while keeping the system
 * keyboard hidden.
 */
final class MarginCommonEntrust$18 implements View.OnTouchListener {
	final /* synthetic */ MarginCommonEntrust this$0;

	MarginCommonEntrust$18(final MarginCommonEntrust marginCommonEntrust) {
		this.this$0 = marginCommonEntrust;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		if (this.this$0.suggestHelper != null) {
			this.this$0.suggestHelper.show();
		}
		this.this$0.stockInput.getmEtCode().requestFocus();
		Functions.hideSoftKeyboard();
		// Returns false so the field still receives the touch.
		return false;
	}
}
