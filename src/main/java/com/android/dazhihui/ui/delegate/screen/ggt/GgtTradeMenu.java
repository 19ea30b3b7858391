package com.android.dazhihui.ui.delegate.screen.ggt;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The 沪港通 menu. */
public class GgtTradeMenu extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "沪港通";
    }
}
