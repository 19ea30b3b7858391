package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The stock search screen, opened by the search key of the order screens. */
public class SearchStockScreen extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "股票搜索";
    }
}
