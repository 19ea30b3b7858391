/*
 * Any touch on the watched view opens the inputHelper keypad if present, moves focus to
 * volumeInput and hides the soft keyboard. Returning true consumes the touch, so the view does not
 * handle it.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.util.Functions;

final class MarginCommonEntrust$3 implements View.OnTouchListener {
	final /* synthetic */ MarginCommonEntrust entrust;

	MarginCommonEntrust$3(MarginCommonEntrust marginCommonEntrust) {
		this.entrust = marginCommonEntrust;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (this.entrust.inputHelper != null) {
			this.entrust.inputHelper.showKeypad();
		}
		this.entrust.volumeInput.requestFocus();
		Functions.hideSoftKeyboard();
		return true;
	}
}
