/*
 * A static helper that cannot be created; it detaches a handled holder by setting its callback to
 * null.
 */
package com.android.dazhihui.ui.delegate.model.holder;

/** Lets go of holders whose result has been handled. */
public final class ResultHolderPool {
    private ResultHolderPool() {
    }

    /** The holder's callback gets nothing more. */
    public static void release(ResponseHolder<?> holder) {
        holder.listener = null;
    }
}
