package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The 场内基金 menu. */
public class IFundMenu extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "场内基金";
    }
}
