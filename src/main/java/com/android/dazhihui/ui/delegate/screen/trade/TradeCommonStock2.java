/*
 * Supplies only a fixed title, whatever the extras; everything else comes from TitledScreen.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The HK-Connect trade screen of the common trade layout (buy "type" 0, sell 1, for "scode"). */
public class TradeCommonStock2 extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "港股通交易";
    }
}
