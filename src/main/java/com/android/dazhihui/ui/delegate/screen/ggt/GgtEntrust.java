package com.android.dazhihui.ui.delegate.screen.ggt;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The HK-Connect buy/sell screen. */
public class GgtEntrust extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "港股通委托";
    }
}
