/*
 * Checks whether a text holds anything but spaces. trim drops only characters up to U+0020, so a
 * full-width space still counts as text.
 */
package com.brirovo.sdk.util;

/** Checks of the SDK's entry points. */
public final class SystemUtils {
    private SystemUtils() {
    }

    /** True for null, empty or blank text. */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0;
    }
}
