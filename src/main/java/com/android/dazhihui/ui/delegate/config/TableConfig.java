/*
 * A mutable holder of one number, which stays 0 until a page sets it.
 */
package com.android.dazhihui.ui.delegate.config;

/** The look of an entrust page's table, set by the page in setupConfig: its style number. */
public class TableConfig {
    public int style;
}
