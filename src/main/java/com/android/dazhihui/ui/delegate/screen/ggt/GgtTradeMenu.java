package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.os.Bundle;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The 沪港通 menu. */
public class GgtTradeMenu extends TitledScreen {
    /** The menu while it is open, for the tips of an account opening it started. */
    public static Context context;
    /** Which of the opening's tip groups (TIP_JSON key dialogKey) comes next. */
    public static int dialogIndex;
    public static String dialogKey;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        context = this;
    }

    @Override
    protected String screenTitle() {
        return "沪港通";
    }
}
