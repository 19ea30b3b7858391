package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;

/** The left menu's configuration from the server; none is loaded until the server sends one. */
public class LeftMenuConfigManager {
    private static final LeftMenuConfigManager INSTANCE = new LeftMenuConfigManager();
    private LeftMenuConfigVo.Header leftMenuHeader;

    /** Told when the server's left-menu header changes. */
    public interface LeftMenuHeaderChangedListener {
        void leftMenuHeaderChanged();
    }

    public static LeftMenuConfigManager getInstace() {
        return INSTANCE;
    }

    public LeftMenuConfigVo.Header getLeftMenuHeader() {
        return leftMenuHeader;
    }
}
