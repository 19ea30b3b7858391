package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the redemption screen's code field: the screen's own keypad opens for it instead of
 * the system keyboard; the touch is used up here.
 */
final class FundAtoneNew$5 implements View.OnTouchListener {
    final FundAtoneNew this$0;

    FundAtoneNew$5(FundAtoneNew this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.this$0.keyboard.prepare();
        this.this$0.keyboard.setEditText(this.this$0.codeEdit);
        this.this$0.codeEdit.requestFocus();
        this.this$0.keyboard.showAt(event.getX());
        return true;
    }
}
