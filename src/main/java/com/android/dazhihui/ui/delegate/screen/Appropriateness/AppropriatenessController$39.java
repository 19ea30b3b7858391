/*
 * Dialog click callback that passes a null message to the controller's listener while its activity
 * is still open, then resets the controller.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.ui.widget.BaseDialog;

final class AppropriatenessController$39
implements BaseDialog.ClickListener {
    final AppropriatenessController owner;

    AppropriatenessController$39(AppropriatenessController appropriatenessController) {
        this.owner = appropriatenessController;
    }

    @Override
    public void onListener() {
        if(this.owner.listener != null && this.owner.activity != null && !this.owner.activity.isFinishing()) {
            this.owner.listener.showMessage(null);
        }
        // Runs even when the listener was skipped, so every click resets the controller.
        this.owner.reset();
    }
}
