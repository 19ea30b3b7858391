/*
 * On any touch of the watched view, shows the suggestion helper if present, focuses the stock code
 * edit text and hides the soft keyboard. Returning false lets the view handle the touch as well.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.util.Functions;

final class MarginCommonEntrust$18 implements View.OnTouchListener {
	final /* synthetic */ MarginCommonEntrust entrust;

	MarginCommonEntrust$18(final MarginCommonEntrust marginCommonEntrust) {
		this.entrust = marginCommonEntrust;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		if (this.entrust.suggestHelper != null) {
			this.entrust.suggestHelper.show();
		}
		this.entrust.stockInput.getmEtCode().requestFocus();
		Functions.hideSoftKeyboard();
		return false;
	}
}
