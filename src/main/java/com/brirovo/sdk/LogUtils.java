/*
 * Thin pass-through to android.util.Log at info and error levels, used by the account-opening SDK.
 */
package com.brirovo.sdk;

import android.util.Log;

/** The account-opening SDK's logger. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
