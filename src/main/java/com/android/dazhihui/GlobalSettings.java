/*
 * One shared display-settings object; its queryDisplayOption starts at 0, the full-height rows,
 * until a caller sets it.
 */
package com.android.dazhihui;

/** Display settings shared by the app's pages. */
public class GlobalSettings {
    /** The query lists' rows: 0 at their full height, 1 compact. */
    public static final int COMPACT_ROWS = 1;
    private static final GlobalSettings INSTANCE = new GlobalSettings();

    public int queryDisplayOption;

    public static GlobalSettings getInstance() {
        return INSTANCE;
    }
}
