/*
 * Process-wide holder for the offered update. UpdateManager.onResult fills it from update.json,
 * and showUpdateState reads it to build the dialog.
 */
package com.android.dazhihui.util;

/** The app update the web server offers: version, what is new, the package's address and size, forced or not. */
public class UpdateInfo {
    private static final UpdateInfo INSTANCE = new UpdateInfo();

    public String version;
    public String content;
    public String url;
    public boolean force;
    /** The package's size in bytes, once probed. */
    public int apkSize;

    public static UpdateInfo getInstance() {
        return INSTANCE;
    }
}
