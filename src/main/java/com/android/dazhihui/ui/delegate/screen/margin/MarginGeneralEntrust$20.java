/*
 * Handles a change in the account drop-down: the selected position indexes a row of
 * TradeData.accounts whose column 0 becomes the market code and column 1 the account code.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.widget.DropDownEditTextView;

import java.util.ArrayList;

final class MarginGeneralEntrust$20 implements DropDownEditTextView.OnItemChangeListener {
    final MarginGeneralEntrust entrust;

    MarginGeneralEntrust$20(MarginGeneralEntrust marginGeneralEntrust) {
        this.entrust = marginGeneralEntrust;
    }

    @Override
    public final void onItemChange(String item, int position) {
        // A null item leaves market, account and price types unchanged.
        if (item != null) {
            this.entrust.marketCode = TradeData.accounts[position][0];
            this.entrust.accountCode = TradeData.accounts[position][1];
            // When the screen supports price types, the list is rebuilt for the new market and the
            // current stock type, and the selection resets to index 0 so priceTypeIndex matches
            // the first entry shown.
            if (!this.entrust.supportsPriceType) {
                return;
            }

            String[] priceTypes = TradeData.getPriceTypes(this.entrust.marketCode, this.entrust.stockType);
            ArrayList<String> list = new ArrayList<>();

            for(int index = 0; index < priceTypes.length; ++index) {
                list.add(priceTypes[index]);
            }

            this.entrust.priceTypeView.setData(list, 0, false);
            this.entrust.priceTypeIndex = 0;
        }

    }
}
