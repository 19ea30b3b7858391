/*
 * One shared table of account fields keyed by name. Hashtable rejects null keys and null values,
 * and it locks on each call.
 */
package com.android.dazhihui;

import java.util.Hashtable;

/** The trade session's shared data: the account's data the cash-treasure pages send with 12316. */
public class Session {
    private static final Session INSTANCE = new Session();
    public final Hashtable<String, String> accountData = new Hashtable<>();

    public static Session getInstance() {
        return INSTANCE;
    }
}
