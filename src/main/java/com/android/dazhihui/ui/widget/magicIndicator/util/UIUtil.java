/*
 * Converts dp sizes to whole pixels.
 */
package com.android.dazhihui.ui.widget.magicIndicator.util;

import android.content.Context;

/** Sizes of the tab indicator in pixels. */
public final class UIUtil {
    private UIUtil() {
    }

    public static int dip2px(Context context, double dp) {
        // Adding 0.5 before truncating rounds positive sizes: 3 dp at density 2.75 is 8.25 + 0.5 =
        // 8.75, so 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
