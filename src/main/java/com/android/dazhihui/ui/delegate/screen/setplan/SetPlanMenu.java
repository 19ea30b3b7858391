/*
 * A titled screen that only supplies its header title.
 */
package com.android.dazhihui.ui.delegate.screen.setplan;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The 集合计划 menu. */
public class SetPlanMenu extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "集合计划";
    }
}
