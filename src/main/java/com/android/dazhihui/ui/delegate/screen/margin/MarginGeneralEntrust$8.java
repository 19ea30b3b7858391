/*
 * Confirm handler for an entrust order that routes submission by entrust type and configuration.
 * When action recording is enabled, nothing happens until the recorder reports ready. Types 0, 2
 * and 3 go to AppropriatenessController.startTrade when that check is enabled; type 5 with a
 * specified contract under one broker id first shows a notice dialog; every other case sends the
 * entrust directly. Each direct or confirmed send then clears the input and any specified
 * contract.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppConfig;

import java.util.HashMap;

final class MarginGeneralEntrust$8 implements BaseDialog.ClickListener {
    final MarginGeneralEntrust entrust;

    MarginGeneralEntrust$8(MarginGeneralEntrust marginGeneralEntrust) {
        this.entrust = marginGeneralEntrust;
    }

    @Override
    public final void onListener() {
        if (!AppConfig.isActionRecordEnabled() || ActionRecorder.getInstance().isReady()) {
            if (AppConfig.isAppropriatenessEnabled() && this.entrust.entrustType == 0) {
                // Type 0 passes one of two business codes depending on isFinancingBuy; the
                // remaining arguments are fixed.
                AppropriatenessController.getInstance().startTrade(this.entrust.getActivity(), this.entrust, this.entrust.stockCode, this.entrust.marketCode, this.entrust.accountCode, this.entrust.isFinancingBuy() ? "32" : "22", "1", "0");
            } else if (AppConfig.isAppropriatenessEnabled() && (this.entrust.entrustType == 2 || this.entrust.entrustType == 3)) {
                // Types 2 and 3 share one business code and differ only in the argument that
                // follows it.
                AppropriatenessController.getInstance().startTrade(this.entrust.getActivity(), this.entrust, this.entrust.stockCode, this.entrust.marketCode, this.entrust.accountCode, "21", this.entrust.entrustType == 2 ? "10" : "11", "0");
            } else if (AppConfig.getBrokerId() == 8661 && this.entrust.entrustType == 5 && this.entrust.isContractSpecified()) {
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(this.entrust.getResources().getString(R.string.tishixinxi));
                dialog.contentText = "尊敬的投资者：根据监管规定：“投资者卖出信用账户内融资买入尚未了结合约的证券所得价款，须先偿还该投资者的融资欠款”。您使用卖券还款指定合约方式归还负债后如有剩余资金，请继续使用现金还款方式偿还您的剩余融资负债，切实履行投资者义务。";
                dialog.setConfirmButton(this.entrust.getString(R.string.confirm), new BaseDialog.ClickListener() {
                    @Override
                    public final void onListener() {
                        // The order is sent only from the confirm button; cancel is given a null
                        // listener, so it does not send.
                        MarginGeneralEntrust$8.this.entrust.sendEntrust((HashMap)null, (String)null);
                        MarginGeneralEntrust$8.this.entrust.mainView.clearInput();
                        if(MarginGeneralEntrust$8.this.entrust.isContractSpecified()) {
                            MarginGeneralEntrust$8.this.entrust.clearContract();
                        }
                    }
                });
                dialog.setCancelButton(this.entrust.getString(R.string.cancel), (BaseDialog.ClickListener)null);
                dialog.showDialog(this.entrust.getActivity());
            } else {
                // Input is cleared after sendEntrust is called, and the contract is cleared only
                // if one was specified.
                this.entrust.sendEntrust((HashMap)null, (String)null);
                this.entrust.mainView.clearInput();
                if(this.entrust.isContractSpecified()) {
                    this.entrust.clearContract();
                }
            }
        }
    }
}
