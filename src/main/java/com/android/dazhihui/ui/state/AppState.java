package com.android.dazhihui.ui.state;

import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;

/** The app's shared state: the self-selected stocks and the market menu in use. */
public class AppState {
    private static final AppState INSTANCE = new AppState();
    public final SelfSelectedStockManager selfStockManager = SelfSelectedStockManager.getInstance();
    public MarketMenuVo marketMenuVo;

    public static AppState getInstance() {
        return INSTANCE;
    }
}
