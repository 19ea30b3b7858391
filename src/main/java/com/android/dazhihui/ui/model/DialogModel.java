/*
 * Collects title/value pairs through chained add calls, for example DialogModel.create().add(a,
 * b).add(c, d).
 */
package com.android.dazhihui.ui.model;

import java.util.ArrayList;

/** The rows of a dialog's table: each a {title, value} pair, in the order added. */
public class DialogModel {
    private final ArrayList<String[]> rows = new ArrayList<>();

    public static DialogModel create() {
        return new DialogModel();
    }

    public DialogModel add(String title, String value) {
        rows.add(new String[]{title, value});
        return this;
    }

    public ArrayList<String[]> getTableList() {
        // Returns the live list, not a copy, so changes made by the caller alter the model.
        return rows;
    }
}
