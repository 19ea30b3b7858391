package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.screen.TitledScreen;

/** Changing the trade or fund password ("type" 0: the trade password). */
public class AccountPass extends TitledScreen {
    @Override
    protected String screenTitle() {
        return getIntent().getIntExtra("type", 0) == 0 ? "修改交易密码" : "修改资金密码";
    }
}
