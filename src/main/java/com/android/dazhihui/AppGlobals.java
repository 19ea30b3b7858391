/*
 * One shared holder of the start-up notice's text and the offered version; callers read and write
 * its public fields directly.
 */
package com.android.dazhihui;

/** What the start-up notices show: the notice's text and the version on offer. */
public class AppGlobals {
    private static final AppGlobals INSTANCE = new AppGlobals();

    /** The text of the notice to show; null once shown. */
    public String dialogContent;
    /** The newest version the web server offers. */
    public String newVersion;

    public static AppGlobals getInstance() {
        return INSTANCE;
    }
}
