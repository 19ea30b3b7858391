/*
 * Dialog click handler whose only action is finishing the TipActivity passed to its constructor;
 * it sets no flags and starts nothing.
 */
package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.widget.BaseDialog;

final class TipActivity$9 implements BaseDialog.ClickListener {
    final TipActivity activity;
    final int index;

    TipActivity$9(TipActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onListener() {
        this.activity.finish();
    }
}
