/*
 * Passes debug, info and error messages straight to android.util.Log under the caller's tag.
 */
package com.pingan.pavideo.crash.utils;

import android.util.Log;

/** The video SDK's logger. */
public final class LogM {
    private LogM() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
