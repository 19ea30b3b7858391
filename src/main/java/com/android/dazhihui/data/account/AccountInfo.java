package com.android.dazhihui.data.account;

/** The saved account data of the user. */
public class AccountInfo {
    /** The bound phone account: {phone number, verification code}. */
    public static String[] accountFields;
}
