/*
 * Holds one static flag that the bank transfer list reads; it starts as "0".
 */
package com.android.dazhihui.ui.delegate.screen.bank;

/** Whether the bank transfer list asks for history ("1") rather than today. */
public final class BankTransferConfig {
    public static String historyFlag = "0";

    private BankTransferConfig() {
    }
}
