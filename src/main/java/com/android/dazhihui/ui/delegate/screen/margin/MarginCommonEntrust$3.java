package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.util.Functions;

/**
 * Touching the volume field opens the custom keypad in place of the system keyboard.
 */
final class MarginCommonEntrust$3 implements View.OnTouchListener {
	final /* synthetic */ MarginCommonEntrust this$0;

	MarginCommonEntrust$3(MarginCommonEntrust marginCommonEntrust) {
		this.this$0 = marginCommonEntrust;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (this.this$0.inputHelper != null) {
			this.this$0.inputHelper.showKeypad();
		}
		this.this$0.volumeInput.requestFocus();
		Functions.hideSoftKeyboard();
		// Returns true, so the touch is consumed and the field's own touch handling does not run.
		return true;
	}
}
