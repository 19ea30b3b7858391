package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The 适当性管理 menu. */
public class AppropriatenessMenu extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "适当性管理";
    }
}
