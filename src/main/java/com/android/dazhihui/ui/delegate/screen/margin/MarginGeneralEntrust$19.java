/*
 * Shows the entrust screen's progress layout when an EntrustProgress run starts and removes it
 * again on finish.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.delegate.screen.trade.entrust.EntrustProgress;

final class MarginGeneralEntrust$19 implements EntrustProgress.ProgressListener {
    final MarginGeneralEntrust entrust;

    MarginGeneralEntrust$19(MarginGeneralEntrust marginGeneralEntrust) {
        this.entrust = marginGeneralEntrust;
    }

    @Override
    public final void onFinish() {
        // Finish clears the container background and stops the bar before hiding the layout with
        // GONE (8), so it takes no space; onStart only makes it VISIBLE (0).
        this.entrust.progressContainer.setBackground(null);
        this.entrust.progressBar.stop();
        this.entrust.progressLayout.setVisibility(8);
    }

    @Override
    public final void onStart() {
        this.entrust.progressLayout.setVisibility(0);
    }
}
