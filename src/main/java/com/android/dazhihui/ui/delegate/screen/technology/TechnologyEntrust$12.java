/*
 * Listener for the account dropdown that copies the chosen row of TradeData.accounts into the
 * entrust fragment: column 0 becomes accountType and column 1 becomes accountId. A null name is
 * ignored, and position must index an existing accounts row.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.widget.DropDownEditTextView;

final class TechnologyEntrust$12 implements DropDownEditTextView.OnItemChangeListener {
    final TechnologyEntrust entrust;

    TechnologyEntrust$12(TechnologyEntrust technologyEntrust) {
        this.entrust = technologyEntrust;
    }

    @Override // com.android.dazhihui.ui.widget.DropDownEditTextView.OnItemChangeListener
    public final void onItemChange(String name, int position) {
        if (name == null) {
            return;
        }
        this.entrust.accountType = TradeData.accounts[position][0];
        this.entrust.accountId = TradeData.accounts[position][1];
    }
}
