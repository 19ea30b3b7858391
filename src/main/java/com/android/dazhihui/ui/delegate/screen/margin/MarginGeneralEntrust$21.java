/*
 * Records the chosen price-type position and, for some entrust types, refreshes the
 * available-quantity label and requeries it.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.AppConfig;

final class MarginGeneralEntrust$21 implements DropDownEditTextView.OnItemChangeListener {
    final MarginGeneralEntrust entrust;

    MarginGeneralEntrust$21(MarginGeneralEntrust marginGeneralEntrust) {
        this.entrust = marginGeneralEntrust;
    }

    @Override
    public final void onItemChange(String item, int position) {
        // The index is stored even when item is null.
        this.entrust.priceTypeIndex = position;
        if (item != null) {
            // Only entrust types 0, 2 and 4 pass this test, and only when the available query is
            // enabled; type 2 gets its own label text, types 0 and 4 share the other, and
            // queryAvailable then fetches the figure under the new price type.
            if (this.entrust.entrustType != 3 && this.entrust.entrustType != 5 && this.entrust.entrustType != 1
                    && (this.entrust.entrustType == 0 || this.entrust.entrustType == 2 || this.entrust.entrustType == 4)
                    && AppConfig.isAvailableQueryEnabled()) {
                if (this.entrust.entrustType == 2) {
                    this.entrust.availableLabel.setText("可融_股");
                } else {
                    this.entrust.availableLabel.setText("可买_股");
                }

                this.entrust.queryAvailable();
            }
        }

    }
}
