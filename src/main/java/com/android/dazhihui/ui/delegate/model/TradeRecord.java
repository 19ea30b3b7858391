/*
 * Wraps one trade-list row as its field table, keyed by field number, keeping the table it is
 * given.
 */
package com.android.dazhihui.ui.delegate.model;

import java.util.Hashtable;

/** A row of a trade list: its fields by number. */
public class TradeRecord {
    public Hashtable<String, String> fields;

    public TradeRecord(Hashtable<String, String> fields) {
        this.fields = fields;
    }
}
