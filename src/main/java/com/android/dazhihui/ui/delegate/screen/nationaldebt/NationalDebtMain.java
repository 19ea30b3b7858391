/*
 * A titled screen whose only own behaviour is its fixed header title.
 */
package com.android.dazhihui.ui.delegate.screen.nationaldebt;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The national-debt repo screen. */
public class NationalDebtMain extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "国债逆回购";
    }
}
