/*
 * Sends taps on the end-date field to the activity's managed dialog 1, which Activity.showDialog
 * builds through onCreateDialog on first use and reuses after that.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import android.view.View;

/** A tap on the end date opens its date picker (dialog 1). */
final class EndDateClickListener implements View.OnClickListener {
    final TianfuFundQuiry activity;

    EndDateClickListener(TianfuFundQuiry quiry) {
        activity = quiry;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(1);
    }
}
