package com.android.dazhihui.ui.delegate.screen.fund;

/** The fund menu's record of the customer's risk level, as the last risk test gave it. */
public final class FundMenu {
    /** The level's name, e.g. "稳健型". */
    public static String riskLevelName;
    /** The level's code. */
    public static String riskLevelCode;

    private FundMenu() {
    }
}
