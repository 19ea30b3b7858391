/*
 * Holds the left-menu header; showTable tells which tab the header entry takes the place of.
 */
package com.android.dazhihui.ui.model.stock.market;

/** The server's left-menu configuration. */
public class LeftMenuConfigVo {
    public Header header;

    /** The header entry: which tab it replaces. */
    public static class Header {
        public int showTable;
    }
}
