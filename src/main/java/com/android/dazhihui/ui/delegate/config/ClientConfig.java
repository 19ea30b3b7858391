/*
 * Static fields hold the current customer for the whole process. They start as empty strings, so
 * texts built before a login read blank rather than "null".
 */
package com.android.dazhihui.ui.delegate.config;

/** What the client's trade login tells of the customer, for texts that name them. */
public final class ClientConfig {
    /** The logged-in account. */
    public static String accountCode = "";
    /** The customer's name. */
    public static String nameValue = "";
    /** The kind of the account logged in with (e.g. "Z" a fund account). */
    public static String loginType = "";
    /** The per-account setting that marks new convertible bonds to subscribe (1: show the tab's red dot). */
    public static final String CON_BOND_BADGE_KEY = "con_bond_badge";

    private ClientConfig() {
    }
}
