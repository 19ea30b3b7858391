package com.android.dazhihui.ui.model.stock.market;

/** The server's left-menu configuration. */
public class LeftMenuConfigVo {
    /** The header entry: which tab it replaces. */
    public static class Header {
        public int showTable;
    }
}
