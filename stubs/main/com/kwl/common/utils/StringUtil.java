package com.kwl.common.utils;

/** Stand-in for the vendor's com.kwl.common.utils (not to be had): string checks. */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
