/*
 * Holds one shared page config for the trade query lists. It is built once when the class loads
 * and is reached through getInstance.
 */
package com.android.dazhihui;

import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;

/** App-wide data the trade pages share: the query lists' page config. */
public class AppData {
    private static final AppData INSTANCE = new AppData();
    public final TradeNormalQueryFragment.PageConfig queryPageConfig = new TradeNormalQueryFragment.PageConfig();

    public static AppData getInstance() {
        return INSTANCE;
    }
}
