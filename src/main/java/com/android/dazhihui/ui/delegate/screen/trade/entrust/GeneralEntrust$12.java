/*
 * Progress listener that shows the owner's progress view when loading starts. On finish, it clears
 * the content background, ends the refresh on refreshLayout and hides the progress view.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.view.View;

final class GeneralEntrust$12 implements EntrustProgress.ProgressListener {
    final GeneralEntrust owner;

    GeneralEntrust$12(GeneralEntrust entrust) {
        this.owner = entrust;
    }

    @Override
    public final void onFinish() {
        this.owner.contentLayout.setBackground(null);
        this.owner.refreshLayout.finishRefresh();
        // 8 is View.GONE, so the hidden progress view also gives up its layout space.
        this.owner.progressView.setVisibility(8);
    }

    @Override
    public final void onStart() {
        this.owner.progressView.setVisibility(View.VISIBLE);
    }
}
