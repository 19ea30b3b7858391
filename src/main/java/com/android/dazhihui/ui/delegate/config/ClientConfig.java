package com.android.dazhihui.ui.delegate.config;

/** What the client's trade login tells of the customer, for texts that name them. */
public final class ClientConfig {
    /** The logged-in account. */
    public static String accountCode = "";
    /** The customer's name. */
    public static String nameValue = "";
    /** The kind of the trade login (the login screen's account kind). */
    public static String loginType = "";

    private ClientConfig() {
    }
}
