/*
 * A titled screen that adds nothing but its fixed header title.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The new-stock robot's screen, opened once its service agreement is accepted. */
public class NewRobotTabActivity extends TitledScreen {
    @Override
    protected String screenTitle() {
        return "打新机器人";
    }
}
