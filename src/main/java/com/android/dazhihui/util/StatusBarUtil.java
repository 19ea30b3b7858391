/*
 * Sets an activity window's status bar colour, doing nothing when the activity is null.
 */
package com.android.dazhihui.util;

import android.app.Activity;

/** Colours the status bar to match the screen's header. */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            // Window.setStatusBarColor is available from API level 21.
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
