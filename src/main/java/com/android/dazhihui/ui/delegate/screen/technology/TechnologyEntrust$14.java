/*
 * Focus listener whose only effect is hiding the keyboard panel when the view loses focus and the
 * panel exists. Gaining focus does nothing, whether or not a panel exists.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.view.View;

final class TechnologyEntrust$14 implements View.OnFocusChangeListener {
    final TechnologyEntrust entrust;

    TechnologyEntrust$14(TechnologyEntrust technologyEntrust) {
        this.entrust = technologyEntrust;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (this.entrust.keyboardPanel != null) {
                return;
            }
        } else if (this.entrust.keyboardPanel != null) {
            this.entrust.keyboardPanel.hide();
        }
    }
}
