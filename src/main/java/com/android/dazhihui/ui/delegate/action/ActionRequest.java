/*
 * An immutable set of a request's parts. The public constructors fill in what each kind of caller
 * lacks with a null context and extras, flags 0, and no target or an empty argument array.
 */
package com.android.dazhihui.ui.delegate.action;

import android.content.Context;

/** One request to the ActionDispatcher: an action code with the context and extras it needs. */
public class ActionRequest {
    public final Context context;
    /** An Intent, a Bundle, or null. */
    public final Object extras;
    public final int code;
    public final int flags;
    public final Class<?> target;
    public final Object[] args;

    public ActionRequest(int code, Class<?> target, String arg) {
        // A single argument is wrapped in a one-element array, so args has the same shape as from
        // the array constructor.
        this(null, null, 0, code, target, new Object[]{arg});
    }

    public ActionRequest(int code, Class<?> target, Object[] args) {
        this(null, null, 0, code, target, args);
    }

    public ActionRequest(Context context, Object extras, int flags, int code) {
        // Requests without a target get an empty args array rather than null.
        this(context, extras, flags, code, null, new Object[0]);
    }

    public ActionRequest(Context context, Object extras, int code) {
        this(context, extras, 0, code, null, new Object[0]);
    }

    public ActionRequest(Context context, int code) {
        this(context, null, 0, code, null, new Object[0]);
    }

    private ActionRequest(Context context, Object extras, int flags, int code, Class<?> target, Object[] args) {
        this.context = context;
        this.extras = extras;
        this.flags = flags;
        this.code = code;
        this.target = target;
        this.args = args;
    }
}
