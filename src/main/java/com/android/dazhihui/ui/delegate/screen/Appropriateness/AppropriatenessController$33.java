/*
 * Dialog click listener that calls showMessage(null) and then reset, but only while the owner has
 * a listener and an activity that is non-null and not finishing. If any check fails, reset is
 * skipped as well.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.ui.widget.BaseDialog;

final class AppropriatenessController$33
implements BaseDialog.ClickListener {
    final AppropriatenessController owner;

    AppropriatenessController$33(AppropriatenessController appropriatenessController) {
        this.owner = appropriatenessController;
    }

    @Override
    public void onListener() {
        if(this.owner.listener != null && this.owner.activity != null && !this.owner.activity.isFinishing()) {
            this.owner.listener.showMessage(null);
            this.owner.reset();
        }
    }
}
