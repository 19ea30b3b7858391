/*
 * Holds one eagerly created instance reached through getInstance. It carries the self-selected
 * stock manager, the market menu that callers set, and a config table created along with it.
 */
package com.android.dazhihui.ui.state;

import com.android.dazhihui.ui.delegate.config.ConfigTable;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;

/** The app's shared state: the self-selected stocks, the market menu in use, the trade lists' column config. */
public class AppState {
    private static final AppState INSTANCE = new AppState();
    public final SelfSelectedStockManager selfStockManager = SelfSelectedStockManager.getInstance();
    public MarketMenuVo marketMenuVo;
    public final ConfigTable configTable = new ConfigTable();

    public static AppState getInstance() {
        return INSTANCE;
    }
}
