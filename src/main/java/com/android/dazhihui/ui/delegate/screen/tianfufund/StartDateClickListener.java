/*
 * Sends taps on the start-date field to the activity's managed dialog 0, which onCreateDialog
 * builds on first use.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import android.view.View;

/** A tap on the start date opens its date picker (dialog 0). */
final class StartDateClickListener implements View.OnClickListener {
    final TianfuFundQuiry activity;

    StartDateClickListener(TianfuFundQuiry quiry) {
        activity = quiry;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(0);
    }
}
