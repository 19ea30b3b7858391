package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.AppConfig;

final class MarginCommonEntrust$17 implements DropDownEditTextView.OnItemChangeListener {
	final /* synthetic */ MarginCommonEntrust this$0;

	MarginCommonEntrust$17(MarginCommonEntrust marginCommonEntrust) {
		this.this$0 = marginCommonEntrust;
	}

	@Override
	public void onItemChange(String s, int index) {
		// selectedIndex is stored before the null check, so a null item still records its
		// position.
		this.this$0.selectedIndex = index;
		if (s == null) {
			return;
		}
		// Index 0 enables price entry and every price button. Any other index selects market-price
		// entry and disables them all.
		if (index == 0) {
			this.this$0.priceInput.setEnabled(true);
			String str;
			// Types 0, 2 and 4 show the buy-price hint. All other types show the sell-price hint.
			if ((this.this$0.entrustType == 0) || (this.this$0.entrustType == 2) || (this.this$0.entrustType == 4)) {
				str = "买入价";
			} else {
				str = "卖出价";
			}
			this.this$0.priceInput.setHint(str);
			this.this$0.btn1.setEnabled(true);
			this.this$0.btn2.setEnabled(true);
			this.this$0.stepUp.setEnabled(true);
			this.this$0.stepDown.setEnabled(true);
			this.this$0.btn3.setEnabled(true);
			this.this$0.btn4.setEnabled(true);
			this.this$0.btn5.setEnabled(true);
			this.this$0.btn6.setEnabled(true);
			this.this$0.btn7.setEnabled(true);
			this.this$0.btn8.setEnabled(true);
			this.this$0.btn9.setEnabled(true);
			this.this$0.btn10.setEnabled(true);
			this.this$0.btn11.setEnabled(true);
			this.this$0.btn12.setEnabled(true);
			// A price saved when leaving index 0 is restored instead of fetching a fresh quote.
			if (this.this$0.savedPrice != null) {
				this.this$0.priceInput.setText(this.this$0.savedPrice);
				return;
			}
			// Product 8647 skips the refresh while autoQuote is on. Other products always refresh
			// here.
			if (AppConfig.getProductId() != 8647) {
				this.this$0.refreshQuote();
				return;
			}
			if (!this.this$0.autoQuote) {
				this.this$0.refreshQuote();
				return;
			}
		} else {
			// The typed price is saved unless it is empty or the "--" placeholder, so returning to
			// index 0 can restore it.
			s = this.this$0.priceInput.getText().toString();
			if ((s != null) && (!s.equals("")) && (!s.equals("--"))) {
				this.this$0.savedPrice = s;
			}
			this.this$0.priceInput.setEnabled(false);
			this.this$0.priceInput.setText("");
			this.this$0.priceInput.setHint("市价委托");
			// Types 1, 3 and 5 leave the market-price view unchanged.
			if ((this.this$0.entrustType != 3) && (this.this$0.entrustType != 5) && (this.this$0.entrustType != 1)) {
				if (((this.this$0.entrustType == 0) || (this.this$0.entrustType == 2) || (this.this$0.entrustType == 4))
						&& (AppConfig.isQuoteEnabled())) {
					this.this$0.refreshQuote();
				} else {
					this.this$0.marketPriceView.setText("--");
				}
			}
			this.this$0.btn1.setEnabled(false);
			this.this$0.btn2.setEnabled(false);
			this.this$0.stepUp.setEnabled(false);
			this.this$0.stepDown.setEnabled(false);
			this.this$0.btn3.setEnabled(false);
			this.this$0.btn4.setEnabled(false);
			this.this$0.btn5.setEnabled(false);
			this.this$0.btn6.setEnabled(false);
			this.this$0.btn7.setEnabled(false);
			this.this$0.btn8.setEnabled(false);
			this.this$0.btn9.setEnabled(false);
			this.this$0.btn10.setEnabled(false);
			this.this$0.btn11.setEnabled(false);
			this.this$0.btn12.setEnabled(false);
		}
	}
}
