/*
 * Holds the settings a caller chose for the account-opening web page: its address, title text,
 * user-agent tokens, and title-bar and status-bar looks. The strings and the list stay null until
 * set. Every int look starts at -1, which stands for not set, so a reader keeps its own default
 * for it.
 */
package com.brirovo.sdk.bean;

import java.util.ArrayList;

/** What a caller sets for the account-opening page: its address, title, user-agent tokens and looks (-1: not set). */
public class OpenAccountBean {
    private String url;
    private String titleBarText;
    private ArrayList<String> userAgentStringList;
    private int titleTextColor = -1;
    private int titleBarRes = -1;
    private int titleBarLeftRes = -1;
    private int titleBarRightRes = -1;
    private int statusBarColor = -1;
    private int titleBarColor = -1;

    public String getUrl() {
        return url;
    }

    public String getTitleBarText() {
        return titleBarText;
    }

    public ArrayList<String> getUserAgentStringList() {
        return userAgentStringList;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleBarRes() {
        return titleBarRes;
    }

    public int getTitleBarLeftRes() {
        return titleBarLeftRes;
    }

    public int getTitleBarRightRes() {
        return titleBarRightRes;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getTitleBarColor() {
        return titleBarColor;
    }
}
