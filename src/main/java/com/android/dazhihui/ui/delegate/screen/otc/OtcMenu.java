package com.android.dazhihui.ui.delegate.screen.otc;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The 券商理财 menu. */
public class OtcMenu extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "券商理财";
    }
}
