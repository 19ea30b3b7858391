/*
 * Dialog click listener that does nothing but call stopThread on the owning
 * AppropriatenessController passed in through the constructor.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.ui.widget.BaseDialog;

final class AppropriatenessController$29
implements BaseDialog.ClickListener {
    final AppropriatenessController owner;

    AppropriatenessController$29(AppropriatenessController appropriatenessController) {
        this.owner = appropriatenessController;
    }

    @Override
    public void onListener() {
        this.owner.stopThread();
    }
}
