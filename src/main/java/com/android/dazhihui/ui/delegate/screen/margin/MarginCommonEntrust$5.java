/*
 * Runs when an order confirmation is accepted and decides how the order goes out. When
 * appropriateness checks are required, types 0, 2 and 3 are handed to AppropriatenessController
 * instead of being sent here. Product 8661, type 5 in contract mode, needs a notice dialog
 * confirmed first. Otherwise the request is sent at once. Both sending paths clear the stock input
 * and query contracts again in contract mode.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppConfig;

final class MarginCommonEntrust$5 implements BaseDialog.ClickListener {
	final /* synthetic */ MarginCommonEntrust entrust;

	MarginCommonEntrust$5(MarginCommonEntrust marginCommonEntrust) {
		this.entrust = marginCommonEntrust;
	}

	@Override
	public void onListener() {
		if ((AppConfig.isAppropriatenessRequired()) && (this.entrust.entrustType == 0)) {
			AppropriatenessController.getInstance().startTrade(this.entrust.getActivity(), this.entrust, this.entrust.pendingCode, this.entrust.marketCode, this.entrust.marketName, "22", "1", "0");
			return;
		}
		if ((AppConfig.isAppropriatenessRequired()) && ((this.entrust.entrustType == 2) || (this.entrust.entrustType == 3))) {
			// Type 2 passes "10" and type 3 passes "11" as the second code; type 0 above passes
			// "22" and "1".
			AppropriatenessController.getInstance().startTrade(this.entrust.getActivity(), this.entrust, this.entrust.pendingCode, this.entrust.marketCode, this.entrust.marketName, "21", this.entrust.entrustType == 2 ? "10" : "11", "0");
			return;
		}
		if ((AppConfig.getProductId() == 8661) && (this.entrust.entrustType == 5) && (this.entrust.isContractMode())) {
			BaseDialog dialog = new BaseDialog();
			dialog.setTitle(this.entrust.getResources().getString(R.string.tishixinxi));
			dialog.contentText = "尊敬的投资者：根据监管规定：“投资者卖出信用账户内融资买入尚未了结合约的证券所得价款，须先偿还该投资者的融资欠款”。您使用卖券还款指定合约方式归还负债后如有剩余资金，请继续使用现金还款方式偿还您的剩余融资负债，切实履行投资者义务。";
			dialog.setConfirmButton(this.entrust.getString(R.string.confirm), new BaseDialog.ClickListener() {
				@Override
				public void onListener() {
					// The request goes out only from the confirm button; the cancel button has no
					// listener and sends nothing.
					MarginCommonEntrust$5.this.entrust.sendRequest((RequestBuilder) null, (String) null);
					MarginCommonEntrust$5.this.entrust.stockInput.clear();
					if (MarginCommonEntrust$5.this.entrust.isContractMode()) {
						MarginCommonEntrust$5.this.entrust.queryContracts();
					}
				}
			});
			dialog.setCancelButton(this.entrust.getString(R.string.cancel), null);
			dialog.showDialog(this.entrust.getActivity());
			return;
		}
		this.entrust.sendRequest((RequestBuilder) null, null);
		this.entrust.stockInput.clear();
		if (this.entrust.isContractMode()) {
			this.entrust.queryContracts();
		}
	}
}
