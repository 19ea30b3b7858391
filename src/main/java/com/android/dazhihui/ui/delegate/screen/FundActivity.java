package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The fund trading screen. */
public class FundActivity extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "基金";
    }
}
