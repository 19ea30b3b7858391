/*
 * Reacts to a market chosen in a drop-down. The index picks a row of TradeData.markets, whose
 * first two entries become marketCode and marketName. While the screen is active, the account
 * spinner is refilled with that market's subtypes, and the first one is selected.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.widget.DropDownEditTextView;

import java.util.ArrayList;

final class MarginCommonEntrust$16 implements DropDownEditTextView.OnItemChangeListener {
	final /* synthetic */ MarginCommonEntrust entrust;

	MarginCommonEntrust$16(MarginCommonEntrust marginCommonEntrust) {
		this.entrust = marginCommonEntrust;
	}

	@Override
	public void onItemChange(String s, int index) {
		if (s == null) {
			return;
		}
		this.entrust.marketCode = TradeData.markets[index][0];
		this.entrust.marketName = TradeData.markets[index][1];
		// Code and name are stored even when inactive; only the spinner refill is skipped.
		if (!this.entrust.isActive) {
			return;
		}
		String[] subTypes = TradeData.getSubTypes(this.entrust.marketCode);
		ArrayList<String> list = new ArrayList<>();
		for (index = 0; index < subTypes.length; index++) {
			list.add(subTypes[index]);
		}
		this.entrust.accountSpinner.setData(list, 0, true);
	}
}
