package com.kwl.common.utils;

import android.util.Log;

/** Stand-in for the vendor's com.kwl.common.utils (not to be had): a one-argument logger. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void i(String msg) {
        Log.i("kwl", msg);
    }
}
