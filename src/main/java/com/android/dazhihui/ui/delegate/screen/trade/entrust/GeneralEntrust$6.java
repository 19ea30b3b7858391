package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.delegate.support.ClientConfig;
import com.android.dazhihui.ui.delegate.support.FundConfirmDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppConfig;

final class GeneralEntrust$6 implements BaseDialog.ClickListener {
    final GeneralEntrust entrust;

    GeneralEntrust$6(GeneralEntrust generalEntrust) {
        this.entrust = generalEntrust;
    }

    @Override
    public final void onListener() {
        // While tracking is on and the recorder is not complete, the click does nothing.
        if (!AppConfig.isActionTrackEnabled() || ActionRecorder.getInstance().isComplete()) {
            if (AppConfig.isAppropriatenessEnabled() && AppConfig.isFundConfirmEnabled() && this.entrust.needFundConfirm) {
                // The dialog is created once and reused on later clicks.
                if (this.entrust.fundConfirmDialog == null) {
                    this.entrust.fundConfirmDialog = new FundConfirmDialog(this.entrust.getActivity());
                }
                this.entrust.fundConfirmDialog.show(this.entrust.stockInput.getStockName(), this.entrust.stockCode, new BaseDialog.ClickListener() {
                    @Override
                    public final void onListener() {
                        // Consent is recorded before access$8300 runs with "1". The selected
                        // account-type position must be a valid row of TradeData.accountTable.
                        AppropriatenessController.getInstance().sendRiskAnswers(GeneralEntrust$6.this.entrust.stockCode, GeneralEntrust$6.this.entrust.stockInput.getStockName(), "1", "1", TradeData.accountTable[GeneralEntrust$6.this.entrust.accountTypeView.getSelectedItemPosition()][0], ClientConfig.userId, ClientConfig.userName);
                        GeneralEntrust.access$8300(GeneralEntrust$6.this.entrust, "1");
                    }
                });
                return;
            }
            // Without the fund confirmation, access$8300 runs at once with null.
            GeneralEntrust.access$8300(this.entrust, null);
        }
    }
}
