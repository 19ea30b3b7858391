/*
 * Keeps a static list of listeners, each added at most once, and calls them in registration order
 * when the look changes.
 */
package com.android.dazhihui.controller;

import com.android.dazhihui.ui.screen.ThemeColor;

import java.util.ArrayList;
import java.util.List;

/** Tells the registered pages when the app's look (black or white) changes. */
public final class ThemeManager {
    /** A page that follows the app's look. */
    public interface ThemeListener {
        void applyTheme(ThemeColor theme);
    }

    /**
     * Pages stay referenced here until they unregister.
     */
    private static final List<ThemeListener> LISTENERS = new ArrayList<>();

    private ThemeManager() {
    }

    public static void register(ThemeListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(ThemeListener listener) {
        LISTENERS.remove(listener);
    }

    /** The look changed: each registered page applies it. */
    public static void notifyThemeChanged(ThemeColor theme) {
        // Copying first lets a page register or unregister itself while it is being told.
        for (ThemeListener listener : new ArrayList<>(LISTENERS)) {
            listener.applyTheme(theme);
        }
    }
}
