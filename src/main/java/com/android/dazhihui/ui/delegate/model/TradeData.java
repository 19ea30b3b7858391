package com.android.dazhihui.ui.delegate.model;

import android.app.Activity;

/** The trade session: who is logged in, and the ways into the trade screens. */
public class TradeData {
    private static boolean loggedIn;

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * First start after install: no trade session may survive from an earlier install. Returns
     * true when it took over the start itself, which it does not need to here.
     */
    public static boolean handleFirstStart(Activity activity) {
        loggedIn = false;
        return false;
    }

    /** Opens the trade screen of a screen code; codes without a screen in this build do nothing. */
    public static void openTradeScreen(Activity activity, int type, String code, int screenCode) {
    }
}
