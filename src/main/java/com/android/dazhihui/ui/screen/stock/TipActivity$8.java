package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.widget.BaseDialog;

final class TipActivity$8 implements BaseDialog.ClickListener {
    final TipActivity this$0;

    TipActivity$8(TipActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onListener() {
        FundEntrust.fundFlowState = 1;
        FundEntrustNew.finishFlag = 1;
        this.this$0.finish();
    }
}
