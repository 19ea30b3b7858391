/*
 * Keeps at most one process-wide session: open replaces any current one, close clears it, and
 * getSession returns null before open and after close.
 */
package com.android.dazhihui.ui.delegate.model.session;

/** The user session with the trade server: its key goes with each request as field 1750. */
public class UserSession {
    private static UserSession session;
    public final String key;

    private UserSession(String key) {
        this.key = key;
    }

    public static UserSession getSession() {
        return session;
    }

    public static UserSession open(String key) {
        session = new UserSession(key);
        return session;
    }

    public static void close() {
        session = null;
    }
}
