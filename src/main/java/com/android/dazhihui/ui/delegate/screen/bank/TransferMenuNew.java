/*
 * A titled screen for bank transfers. Its bank code and currency arrays start empty, and the two
 * arrays are meant to stay the same length.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The bank transfer menu; its bank list (codes and currencies, one per bank) comes with later work. */
public class TransferMenuNew extends TitledScreen {
    public int[] moneyTypes = new int[0];
    public String[] bankCodes = new String[0];

    @Override
    protected String screenTitle() {
        return "银证转账";
    }
}
