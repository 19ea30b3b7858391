/*
 * A single shared holder. Its fields stay null until a screen sets them and keep their value until
 * a later screen overwrites them.
 */
package com.android.dazhihui.ui.app;

import android.os.Bundle;

/** What one flow of screens leaves for the next: branch choice and post-login actions. */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    public String defaultBranchId;
    public String selectedBranchId;
    /** An action waiting for the login to finish; the login screen then just closes. */
    public Bundle pendingBundle;
    /** The extras the last login was made with. */
    public Bundle loginExtras;

    public static AppContext getInstance() {
        return INSTANCE;
    }
}
