/*
 * Answers a delete request from the account drop-down by asking for confirmation first, so the
 * account is removed only if the user confirms.
 */
package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView2;

final class DeleteAccountListener implements DropDownEditTextView2.OnItemDeleteListener {

    final TradeLogin login;

    DeleteAccountListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onItemDelete(String data) {
        BaseDialog deleteDialog = new BaseDialog();
        deleteDialog.setTitle(this.login.getString(R.string.warn));
        // Asks whether this account should really be deleted.
        deleteDialog.contentText = "确定要删除该账号？";
        // The tapped item's text is handed to DeleteAccountConfirmListener, which performs the
        // deletion on confirm.
        deleteDialog.setConfirmButton(this.login.getString(R.string.confirm), new DeleteAccountConfirmListener(this, data));
        // With a null listener, cancelling triggers no action here and nothing is deleted.
        deleteDialog.setCancelButton(this.login.getString(R.string.cancel), null);
        deleteDialog.showDialog(this.login);
    }
}
