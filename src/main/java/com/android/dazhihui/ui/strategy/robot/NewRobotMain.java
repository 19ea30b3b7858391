/*
 * Titles the screen from the name_Mark extra of the launching intent, and falls back to a fixed
 * title when that extra is absent.
 */
package com.android.dazhihui.ui.strategy.robot;

import com.android.dazhihui.ui.screen.TitledScreen;

/** The new-stock robot's screen, titled by the strategy that opened it ("name_Mark"). */
public class NewRobotMain extends TitledScreen {
    @Override
    protected String screenTitle() {
        String title = getIntent().getStringExtra("name_Mark");
        return title != null ? title : "新股机器人";
    }
}
