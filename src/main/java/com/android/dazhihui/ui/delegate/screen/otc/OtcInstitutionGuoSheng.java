/*
 * A titled screen whose only own behaviour is the fixed header title it returns.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The bank wealth account opening ("mark_type" true: opened from a wealth product order). */
public class OtcInstitutionGuoSheng extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "银行理财开户";
    }
}
