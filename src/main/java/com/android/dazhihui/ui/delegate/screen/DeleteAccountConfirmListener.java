/*
 * Runs when the confirm button of the delete dialog is pressed. It deletes the account given at
 * construction, reaching the login screen through the DeleteAccountListener that built the dialog.
 */
package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.ui.widget.BaseDialog;

final class DeleteAccountConfirmListener implements BaseDialog.ClickListener {

    final DeleteAccountListener listener;
    final String account;

    DeleteAccountConfirmListener(DeleteAccountListener deleteAccountListener, String str) {
        this.listener = deleteAccountListener;
        this.account = str;
    }

    @Override
    public final void onListener() {
        this.listener.login.deleteAccount(this.account);
    }
}
