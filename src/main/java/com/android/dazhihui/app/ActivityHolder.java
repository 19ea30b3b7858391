/*
 * One shared slot holding the last resumed BaseActivity. The screen stays here after it pauses,
 * until another screen resumes.
 */
package com.android.dazhihui.app;

import com.android.dazhihui.ui.screen.BaseActivity;

/** The app's screen in front, for code that has no screen of its own at hand. */
public class ActivityHolder {
    private static final ActivityHolder INSTANCE = new ActivityHolder();
    private BaseActivity currentActivity;

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }
}
