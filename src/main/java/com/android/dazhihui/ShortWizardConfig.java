/*
 * Stores the switch as 1 or 0 under one ConfigStore key; any stored value other than 1 reads as
 * off.
 */
package com.android.dazhihui;

import com.android.dazhihui.data.config.ConfigStore;

/** Whether the short-term wizard (intraday alerts) is switched on; kept in the config store. */
public class ShortWizardConfig {
    private static final String KEY = "short_wizard_enabled";
    private static final ShortWizardConfig INSTANCE = new ShortWizardConfig();

    public static ShortWizardConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        // A missing key reads as 1, so the wizard is on until the user switches it off.
        return ConfigStore.getInstance().getInt(KEY, 1) == 1;
    }

    public void setEnabled(boolean enabled) {
        ConfigStore store = ConfigStore.getInstance();
        store.putInt(KEY, enabled ? 1 : 0);
        // Committing at once writes the value before this returns. Any other edits pending in the
        // shared store are written with it.
        store.commit();
    }
}
