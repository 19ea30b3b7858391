/*
 * Dropdown listener that acts on a non-null selection only during trade type 0: it resets the
 * available label to its fixed text and requests a fresh available quantity. Other trade types
 * ignore the change.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.widget.DropDownEditTextView;

final class GeneralEntrust$19 implements DropDownEditTextView.OnItemChangeListener {
    final GeneralEntrust owner;

    GeneralEntrust$19(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final void onItemChange(String str, int i) {
        if (str == null) {
            return;
        }
        if (this.owner.tradeType == 0) {
            this.owner.availableLabel.setText("\u53ef\u4e70_\u80a1");
            this.owner.queryAvailable();
        }
    }
}
