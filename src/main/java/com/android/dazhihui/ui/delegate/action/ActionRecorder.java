/*
 * One shared recorder for the app: record marks a field as typed in and current, finish turns a
 * typed field into done, and clear starts over for the next order.
 */
package com.android.dazhihui.ui.delegate.action;

import java.util.EnumSet;

/**
 * Records the order form's input actions: which field the user is in and which fields the user
 * has filled in and left. The form is ready once code, price and count each were.
 */
public final class ActionRecorder {
    public enum ActionKind {
        ACTION_KIND_PUTONG_CODE_EDITTEXT, ACTION_KIND_PUTONG_PRICE_EDITTEXT, ACTION_KIND_PUTONG_COUNT_EDITTEXT
    }

    private static final ActionRecorder INSTANCE = new ActionRecorder();
    /** The field the user is in, or null. */
    public ActionKind currentAction;
    /**
     * A field counts as done only after record and then finish; finishing a field that was never
     * typed in adds nothing.
     */
    private final EnumSet<ActionKind> typed = EnumSet.noneOf(ActionKind.class);
    private final EnumSet<ActionKind> done = EnumSet.noneOf(ActionKind.class);

    public static ActionRecorder getInstance() {
        return INSTANCE;
    }

    /** The user typed in a field. */
    public void record(ActionKind kind) {
        currentAction = kind;
        typed.add(kind);
    }

    /** The user left a field; it counts as done once it was typed in. */
    public void finish(ActionKind kind) {
        if (typed.contains(kind)) {
            done.add(kind);
        }
        // Leaving a field clears currentAction only if it is still that field, so a field the user
        // has already moved to stays current.
        if (currentAction == kind) {
            currentAction = null;
        }
    }

    public boolean isReady() {
        // All three kinds must be done. With code and price done and count only typed, the size is
        // 2 of 3 and the form is not ready.
        return done.size() == ActionKind.values().length;
    }

    /** A new order starts. */
    public void clear() {
        typed.clear();
        done.clear();
        currentAction = null;
    }
}
