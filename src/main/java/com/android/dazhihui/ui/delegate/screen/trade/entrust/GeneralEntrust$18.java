/*
 * Account-type dropdown listener that copies the chosen row of TradeData.accounts into the owner's
 * account type and name and notifies the owner. It then refills the account list for that type and
 * the owner's market.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.widget.DropDownEditTextView;

import java.util.ArrayList;

final class GeneralEntrust$18 implements DropDownEditTextView.OnItemChangeListener {
    final GeneralEntrust owner;

    GeneralEntrust$18(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final void onItemChange(String item, int position) {
        // A null item is ignored. Otherwise position must be a valid row index of TradeData.accountTable.
        if (item == null) {
            return;
        }
        this.owner.accountType = TradeData.accounts[position][0];
        this.owner.accountName = TradeData.accounts[position][1];
        this.owner.onAccountTypeChanged();
        // accountType must be assigned first, since this lookup uses it together with the owner's
        // marketType.
        String[] accounts = TradeData.getAccounts(this.owner.accountType, this.owner.marketType);
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < accounts.length; i++) {
            arrayList.add(accounts[i]);
        }
        // The first entry is selected; an empty accounts array leaves the view with an empty list.
        this.owner.accountView.setData(arrayList, 0, false);
    }
}
