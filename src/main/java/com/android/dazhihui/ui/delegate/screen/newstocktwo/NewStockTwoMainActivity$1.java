/*
 * Holds the screen and the dialog it closes. On confirm, the screen's ticks are copied into the
 * static selection, so later tick edits do not reach the selection until the next confirm.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import com.android.dazhihui.ui.widget.BaseDialog;

/** Confirms the account dialog: the ticked accounts become the selection and the dialog closes. */
public final class NewStockTwoMainActivity$1 implements BaseDialog.ClickListener {
    final NewStockTwoMainActivity activity;
    final BaseDialog dialog;

    public NewStockTwoMainActivity$1(NewStockTwoMainActivity activity, BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onListener() {
        // setSelectedAccounts clears before copying, so accounts unticked since the last confirm
        // drop out.
        NewStockTwoMainActivity.setSelectedAccounts(activity.ticked);
        dialog.dismiss();
    }
}
