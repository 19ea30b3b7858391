/*
 * Price text watcher: on each price edit it remembers the last typed limit price, updates the
 * estimated amount, records the edit for action recording, and then either requeries or resets the
 * available quantity. Only onTextChanged does work; the before and after hooks are empty.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.android.dazhihui.ui.delegate.action.ActionRecorder;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

final class MarginGeneralEntrust$3 implements TextWatcher {
    final MarginGeneralEntrust entrust;

    MarginGeneralEntrust$3(MarginGeneralEntrust marginGeneralEntrust) {
        this.entrust = marginGeneralEntrust;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        String price;
        // lastPrice is updated only outside market-price mode, and empty text or the "--"
        // placeholder never overwrite it.
        if (!this.entrust.isMarketPrice()) {
            price = this.entrust.priceEdit.getText().toString();
            if (!TextUtils.isEmpty(price) && !price.equals("--")) {
                this.entrust.lastPrice = price;
            }
        }

        // An amount is shown only when the price is neither empty nor a lone "." and the count is
        // non-empty; for example, price 10.5 and count 200 are passed as strings to
        // calculateAmount and the result is shown with a ¥ prefix. Otherwise the view becomes
        // INVISIBLE (4) and keeps its layout space.
        if (sequence.length() != 0 && !sequence.toString().equals(".") && this.entrust.countEdit.length() != 0) {
            CharSequence amount = this.entrust.calculateAmount(sequence.toString(), this.entrust.countEdit.getText().toString()).toString();
            this.entrust.amountView.setVisibility(0);
            this.entrust.amountView.setText("¥" + amount);
        } else {
            this.entrust.amountView.setVisibility(4);
        }

        // Market-price mode always hides the amount, overriding the branch above.
        if (this.entrust.isMarketPrice()) {
            this.entrust.amountView.setVisibility(4);
        }

        if(AppConfig.isActionRecordEnabled()) {
            if (!TextUtils.isEmpty(sequence.toString()) && !sequence.toString().equals("--")) {
               ActionRecorder.getInstance().record(ActionRecorder.ActionKind.ACTION_KIND_PUTONG_PRICE_EDITTEXT);
            }
        }

        // With autoQuery set, the available quantity is queried at once; otherwise only entrust
        // types 0, 2, 3, 4 and 5 touch the available state, and other types leave it as it is.
        if (this.entrust.autoQuery) {
            this.entrust.queryAvailable();
        } else {
            boolean isTradeType = this.entrust.entrustType == 0 || this.entrust.entrustType == 2 || this.entrust.entrustType == 5 || this.entrust.entrustType == 4 || this.entrust.entrustType == 3;
            // A zero price clears the available amount instead of marking it for requery
            if (isTradeType && Functions.parseNumber(sequence.toString()) == 0.0D) {
                this.entrust.clearAvailable();
                this.entrust.refreshAvailableView();
            } else if (this.entrust.entrustType == 0 || this.entrust.entrustType == 2 || this.entrust.entrustType == 5 || this.entrust.entrustType == 4 || this.entrust.entrustType == 3) {
                // Resetting count and raising changed flag the available quantity as out of date
                // for the new price without sending a query.
                this.entrust.availableState.count = 0;
                this.entrust.availableState.changed = true;
            }
        }

    }
}
