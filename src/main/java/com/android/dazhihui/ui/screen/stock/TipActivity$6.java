/*
 * Dialog click handler that sets the static flags FundEntrust.fundFlowState and
 * FundEntrustNew.finishFlag to 1. It then closes the TipActivity it was built with.
 */
package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.widget.BaseDialog;

final class TipActivity$6 implements BaseDialog.ClickListener {
    final TipActivity activity;

    TipActivity$6(TipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onListener() {
        FundEntrust.fundFlowState = 1;
        FundEntrustNew.finishFlag = 1;
        this.activity.finish();
    }
}
