/*
 * Re-reads the display width on every getInstance call, so the value follows rotation;
 * DzhApplication must already be created.
 */
package com.android.dazhihui;

import android.util.DisplayMetrics;

/** The device screen's size in pixels. */
public final class ScreenInfo {
    private static final ScreenInfo INSTANCE = new ScreenInfo();
    public int screenWidth;

    public static ScreenInfo getInstance() {
        DisplayMetrics metrics = DzhApplication.getInstance().getResources().getDisplayMetrics();
        INSTANCE.screenWidth = metrics.widthPixels;
        return INSTANCE;
    }
}
