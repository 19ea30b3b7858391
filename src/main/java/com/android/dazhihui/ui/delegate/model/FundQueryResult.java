/*
 * Wraps one list row and reads its buy/sell flag once, when the object is built.
 */
package com.android.dazhihui.ui.delegate.model;

import java.util.Hashtable;

/** One row of a query list handed to a row action: its fields and its buy/sell flag (1026). */
public class FundQueryResult {
    public Hashtable<String, String> data;
    public String bsFlag;

    public FundQueryResult(Hashtable<String, String> data) {
        this.data = data;
        // The flag is null when the row has no 1026 field; data keeps the given table itself.
        this.bsFlag = data.get("1026");
    }
}
