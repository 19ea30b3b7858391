/*
 * Confirm-button callback of the cancel dialog; on confirm it makes the held screen send the
 * cancel request for its selected row.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import com.android.dazhihui.ui.widget.BaseDialog;

final class CancelConfirmListener implements BaseDialog.ClickListener {
    final TianfuFundQuiry activity;

    CancelConfirmListener(TianfuFundQuiry quiry) {
        activity = quiry;
    }

    @Override
    public final void onListener() {
        TianfuFundQuiry.sendCancelRequest(activity);
    }
}
