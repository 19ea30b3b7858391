/*
 * Switches the price entry between index 0 and a market-order mode (any other index) when the
 * price-type drop-down changes. Leaving index 0 stashes a usable typed price in savedPrice, then
 * clears and disables the price input, the step buttons and btn1 to btn12. Returning to index 0
 * re-enables them all and restores savedPrice, or else may refresh the quote.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.AppConfig;

final class MarginCommonEntrust$17 implements DropDownEditTextView.OnItemChangeListener {
	final /* synthetic */ MarginCommonEntrust entrust;

	MarginCommonEntrust$17(MarginCommonEntrust marginCommonEntrust) {
		this.entrust = marginCommonEntrust;
	}

	@Override
	public void onItemChange(String s, int index) {
		// selectedIndex is recorded even when s is null, though the UI is then left as it is.
		this.entrust.selectedIndex = index;
		if (s == null) {
			return;
		}
		if (index == 0) {
			this.entrust.priceInput.setEnabled(true);
			String str;
			// Types 0, 2 and 4 get the buy-price hint; every other type gets the sell-price hint.
			if ((this.entrust.entrustType == 0) || (this.entrust.entrustType == 2) || (this.entrust.entrustType == 4)) {
				str = "买入价";
			} else {
				str = "卖出价";
			}
			this.entrust.priceInput.setHint(str);
			this.entrust.btn1.setEnabled(true);
			this.entrust.btn2.setEnabled(true);
			this.entrust.stepUp.setEnabled(true);
			this.entrust.stepDown.setEnabled(true);
			this.entrust.btn3.setEnabled(true);
			this.entrust.btn4.setEnabled(true);
			this.entrust.btn5.setEnabled(true);
			this.entrust.btn6.setEnabled(true);
			this.entrust.btn7.setEnabled(true);
			this.entrust.btn8.setEnabled(true);
			this.entrust.btn9.setEnabled(true);
			this.entrust.btn10.setEnabled(true);
			this.entrust.btn11.setEnabled(true);
			this.entrust.btn12.setEnabled(true);
			if (this.entrust.savedPrice != null) {
				this.entrust.priceInput.setText(this.entrust.savedPrice);
				return;
			}
			// With no saved price, the quote is refreshed unless the product id is 8647 and
			// autoQuote is on, in which case nothing more happens.
			if (AppConfig.getProductId() != 8647) {
				this.entrust.refreshQuote();
				return;
			}
			if (!this.entrust.autoQuote) {
				this.entrust.refreshQuote();
				return;
			}
		} else {
			s = this.entrust.priceInput.getText().toString();
			// Empty text and the "--" placeholder are not saved, so savedPrice keeps the last real
			// price.
			if ((s != null) && (!s.equals("")) && (!s.equals("--"))) {
				this.entrust.savedPrice = s;
			}
			this.entrust.priceInput.setEnabled(false);
			this.entrust.priceInput.setText("");
			this.entrust.priceInput.setHint("市价委托");
			// Types 1, 3 and 5 leave the market price view alone. Types 0, 2 and 4 refresh the
			// quote when quotes are enabled, and otherwise show "--".
			if ((this.entrust.entrustType != 3) && (this.entrust.entrustType != 5) && (this.entrust.entrustType != 1)) {
				if (((this.entrust.entrustType == 0) || (this.entrust.entrustType == 2) || (this.entrust.entrustType == 4))
						&& (AppConfig.isQuoteEnabled())) {
					this.entrust.refreshQuote();
				} else {
					this.entrust.marketPriceView.setText("--");
				}
			}
			this.entrust.btn1.setEnabled(false);
			this.entrust.btn2.setEnabled(false);
			this.entrust.stepUp.setEnabled(false);
			this.entrust.stepDown.setEnabled(false);
			this.entrust.btn3.setEnabled(false);
			this.entrust.btn4.setEnabled(false);
			this.entrust.btn5.setEnabled(false);
			this.entrust.btn6.setEnabled(false);
			this.entrust.btn7.setEnabled(false);
			this.entrust.btn8.setEnabled(false);
			this.entrust.btn9.setEnabled(false);
			this.entrust.btn10.setEnabled(false);
			this.entrust.btn11.setEnabled(false);
			this.entrust.btn12.setEnabled(false);
		}
	}
}
