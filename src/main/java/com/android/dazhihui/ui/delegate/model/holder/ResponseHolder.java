/*
 * Ties a pending request to its result callback through one mutable field, which
 * ResultHolderPool.release clears.
 */
package com.android.dazhihui.ui.delegate.model.holder;

import com.android.dazhihui.ui.delegate.model.task.ResultCallback;

/** Holds the callback that a pending request's result goes to. */
public class ResponseHolder<T> {
    public ResultCallback listener;
}
