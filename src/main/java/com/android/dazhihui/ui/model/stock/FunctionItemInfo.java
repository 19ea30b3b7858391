/*
 * Read-only holder: flag and linkurl have getters, name has none, and no field is set in this
 * class.
 */
package com.android.dazhihui.ui.model.stock;

/** One function entry of the server's function list: its flag (e.g. "22003") and its page. */
public class FunctionItemInfo {
    private String flag;
    private String name;
    private String linkurl;

    public String getFlag() {
        return flag;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
