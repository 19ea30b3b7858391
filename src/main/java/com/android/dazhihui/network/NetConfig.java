/*
 * Holds a changeable page path that is relative to the web server's base address.
 */
package com.android.dazhihui.network;

/** Addresses of the app's web pages, relative to the web server (AppSettings.httpServer). */
public final class NetConfig {
    /** A stock's F10 information page: this and the stock's code. */
    public static String stockInfoUrl = "/stockinfo/";

    private NetConfig() {
    }
}
