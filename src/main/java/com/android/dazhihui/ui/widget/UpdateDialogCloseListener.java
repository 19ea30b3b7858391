/*
 * Closes the dialog it was built with, by calling dismiss on it when its view is clicked.
 */
package com.android.dazhihui.ui.widget;

import android.view.View;

/** The update dialog's close button. */
final class UpdateDialogCloseListener implements View.OnClickListener {
    private final UpdateDialog dialog;

    UpdateDialogCloseListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
