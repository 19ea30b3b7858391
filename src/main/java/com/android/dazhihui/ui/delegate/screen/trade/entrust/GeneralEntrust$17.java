/*
 * Dialog listener that resets the entrust form and empties the holdings list shown by
 * holdingAdapter.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import com.android.dazhihui.ui.widget.BaseDialog;

final class GeneralEntrust$17 implements BaseDialog.ClickListener {
    final GeneralEntrust owner;

    GeneralEntrust$17(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final void onListener() {
        this.owner.resetEntrust();
        this.owner.rowData.removeAllElements();
        this.owner.rowTitles.removeAllElements();
        this.owner.rowColors.removeAllElements();
        // The three vectors are emptied before this call so the adapter is handed the emptied
        // titles and rows.
        this.owner.holdingAdapter.setData(this.owner.rowTitles, this.owner.rowData);
        GeneralEntrust.access$4700(this.owner);
    }
}
