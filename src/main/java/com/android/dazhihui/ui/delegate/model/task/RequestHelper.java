/*
 * Calls finish on a task so its late outcomes are dropped, and ignores a null task.
 */
package com.android.dazhihui.ui.delegate.model.task;

/** Ends tasks whose result has been taken. */
public final class RequestHelper {
    private RequestHelper() {
    }

    public static void finish(RequestTask task) {
        if (task != null) {
            task.finish();
        }
    }
}
