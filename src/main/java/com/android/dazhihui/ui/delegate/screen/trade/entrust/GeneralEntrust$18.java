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
    public final void onItemChange(String str, int i) {
        // A null item is ignored. Otherwise i must be a valid row index of TradeData.accountTable.
        if (str == null) {
            return;
        }
        this.owner.accountType = TradeData.accounts[i][0];
        this.owner.accountName = TradeData.accounts[i][1];
        // accountType is set before onAccountTypeChanged and getAccounts, so both see the new
        // type. The account list then resets to its first entry.
        this.owner.onAccountTypeChanged();
        String[] d = TradeData.getAccounts(this.owner.accountType, this.owner.marketType);
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i2 = 0; i2 < d.length; i2++) {
            arrayList.add(d[i2]);
        }
        this.owner.accountView.setData(arrayList, 0, false);
    }
}
