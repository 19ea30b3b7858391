package com.android.dazhihui.ui.delegate.screen.threetrade;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The NEEQ trade screen (its "name_Mark" extra is the title). */
public class ThreeTradeFragmentActivity extends TitledScreen {
    @Override
    protected String screenTitle() {
        String name = getIntent().getStringExtra("name_Mark");
        return name != null ? name : "三板交易";
    }
}
