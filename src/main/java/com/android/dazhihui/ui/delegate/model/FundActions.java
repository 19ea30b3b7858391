/*
 * A static list holds every bound fund screen. Screens add and remove themselves, and clear
 * finishes all screens still bound and then empties the list.
 */
package com.android.dazhihui.ui.delegate.model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The fund screens open on the trade session; a logout closes them with the session. */
public final class FundActions {
    private static final List<Activity> BOUND = new ArrayList<>();

    private FundActions() {
    }

    public static void bind(Activity screen) {
        BOUND.add(screen);
    }

    public static void unbind(Activity screen) {
        BOUND.remove(screen);
    }

    /** Closes the fund screens still open. */
    public static void clear() {
        // The loop walks a copy, so an unbind called while a screen finishes cannot change the
        // list during the iteration.
        for (Activity screen : new ArrayList<>(BOUND)) {
            screen.finish();
        }
        BOUND.clear();
    }
}
