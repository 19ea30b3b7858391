/*
 * Holds an order that waits for the user's confirmation: the order's fields, the risk level and
 * the confirmation round the server gave, and the server's text. The three order values are fixed
 * at construction. The text sits in a mutable DataHolder, so it can be read or replaced through
 * getDataHolder and sent back with the user's answer.
 */
package com.android.dazhihui.ui.model.trade;

import java.util.Hashtable;

/**
 * An order the server asked the user to confirm: the order's fields, the risk level it reported
 * (6221), the confirmation round (1396) and the server's confirmation text.
 */
public class EntrustBean {
    /** The server's confirmation text, to be sent back with the user's answer. */
    public static class DataHolder {
        public String data;
    }

    /**
     * Kept as the caller's table itself, so later changes to that table show through getExtraData.
     */
    private final Hashtable<String, String> extraData;
    private final String str6221;
    private final String str1396;
    private final DataHolder dataHolder = new DataHolder();

    public EntrustBean(Hashtable<String, String> order, String riskLevel, String round, String text) {
        this.extraData = order;
        this.str6221 = riskLevel;
        this.str1396 = round;
        // The holder is created along with the field, so getDataHolder never returns null, even
        // when the text given is null.
        this.dataHolder.data = text;
    }

    public Hashtable<String, String> getExtraData() {
        return extraData;
    }

    public String getStr6221() {
        return str6221;
    }

    public String getStr1396() {
        return str1396;
    }

    public DataHolder getDataHolder() {
        return dataHolder;
    }
}
