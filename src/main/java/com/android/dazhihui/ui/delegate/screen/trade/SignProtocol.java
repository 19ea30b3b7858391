/*
 * Gives the signing screen its title from the intent; all other behaviour comes from TitledScreen.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import com.android.dazhihui.ui.screen.TitledScreen;

/** Signing a trade protocol ("Protocol" 0 or 1 picks which). */
public class SignProtocol extends TitledScreen {
    @Override
    protected String screenTitle() {
        // A missing "Protocol" extra counts as 0, and any other value gets the general title.
        return getIntent().getIntExtra("Protocol", 0) == 0 ? "风险揭示书签署" : "协议签署";
    }
}
