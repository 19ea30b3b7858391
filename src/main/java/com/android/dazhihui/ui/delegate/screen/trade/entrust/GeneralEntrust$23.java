/*
 * Price field text watcher that remembers the last typed limit price, updates the amount label
 * from price and count, and logs price edits. It also keeps the available-quantity figure in step
 * with the price. The incoming text is treated as the price, and countEdit supplies the count.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

final class GeneralEntrust$23 implements TextWatcher {
    final GeneralEntrust owner;

    GeneralEntrust$23(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Market orders do not overwrite lastPrice, and empty text or "--" is never stored.
        if (!this.owner.isMarketOrder()) {
            String price = this.owner.priceEdit.getText().toString();
            if (!(TextUtils.isEmpty(price) || price.equals("--"))) {
                this.owner.lastPrice = price;
            }
        }
        // In priceMode "1" the amount does not depend on price, so the label is left as the count
        // watcher set it.
        if (TextUtils.isEmpty(this.owner.priceMode) || !this.owner.priceMode.equals("1")) {
            if (charSequence.length() == 0 || charSequence.toString().equals(".") || this.owner.countEdit.length() == 0) {
                this.owner.amountLabel.setVisibility(4);
            } else {
                String amount = GeneralEntrust.access$8000(this.owner, charSequence.toString(), this.owner.countEdit.getText().toString()).toString();
                this.owner.amountLabel.setVisibility(0);
                this.owner.amountLabel.setText("\u00a5" + amount);
            }
        }
        // Hiding for market orders comes last so it overrides the label set above.
        if (this.owner.isMarketOrder()) {
            this.owner.amountLabel.setVisibility(4);
        }
        if (AppConfig.isActionRecordEnabled() && !TextUtils.isEmpty(charSequence.toString()) && !charSequence.toString().equals("--")) {
            ActionRecorder.getInstance().record(ActionRecorder.ActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
        }
        // With refreshAvailableOnPrice set, every price change re-queries. Otherwise, for trade
        // type 0, a price that parses to nonzero zeroes the cached amount and marks it stale,
        // while a zero price calls access$7500 and clears the available value. Other trade types
        // do nothing here.
        if (this.owner.refreshAvailableOnPrice) {
            this.owner.queryAvailable();
        } else if (this.owner.tradeType != 0 || Functions.parseNumber(charSequence.toString()) != 0.0d) {
            if (this.owner.tradeType == 0) {
                this.owner.availableCache.amount = 0;
                this.owner.availableCache.stale = true;
            }
        } else if (this.owner.tradeType == 0) {
            GeneralEntrust.access$7500(this.owner);
            this.owner.clearAvailable();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
