/*
 * BaseDialog click listener with an empty callback, so pressing that dialog button starts no
 * order, refresh or other action in TechnologyEntrust.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import com.android.dazhihui.ui.widget.BaseDialog;

final class TechnologyEntrust$5 implements BaseDialog.ClickListener {
    final TechnologyEntrust entrust;

    TechnologyEntrust$5(TechnologyEntrust technologyEntrust) {
        this.entrust = technologyEntrust;
    }

    @Override // com.android.dazhihui.ui.widget.BaseDialog.ClickListener
    public final void onListener() {
    }
}
