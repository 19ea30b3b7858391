/*
 * Dialog click listener that branches on owner.step. For "1" it calls showMessage(null) when a
 * listener and a non-finishing activity exist, and then always calls reset. Any other step calls
 * proceedNext.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.ui.widget.BaseDialog;

final class AppropriatenessController$37
implements BaseDialog.ClickListener {
    final AppropriatenessController owner;

    AppropriatenessController$37(AppropriatenessController appropriatenessController) {
        this.owner = appropriatenessController;
    }

    @Override
    public void onListener() {
        // step must not be null, since equals is called on it directly.
        if(this.owner.step.equals("1")) {
            if(this.owner.listener != null && this.owner.activity != null && !this.owner.activity.isFinishing()) {
                this.owner.listener.showMessage(null);
            }
            this.owner.reset();
            return;
        }
        this.owner.proceedNext();
    }
}
