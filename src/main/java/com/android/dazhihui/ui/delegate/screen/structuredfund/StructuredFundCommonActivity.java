package com.android.dazhihui.ui.delegate.screen.structuredfund;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The structured-fund trade screen; pages hand it a stock and a tab to show. */
public class StructuredFundCommonActivity extends TitledScreen {
    public String stockCode;
    public String account;
    public String price;
    public int currentTab;

    @Override
    protected String screenTitle() {
        return "分级基金";
    }

    public void switchTab(int tab) {
        currentTab = tab;
    }
}
