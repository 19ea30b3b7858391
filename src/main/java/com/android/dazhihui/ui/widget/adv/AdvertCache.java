/*
 * Stores read marks as booleans through SharedPrefs under "advert_read:" plus the key; both
 * methods build the same name, so they must keep the same prefix.
 */
package com.android.dazhihui.ui.widget.adv;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.util.SharedPrefs;

/** Remembers which read-once adverts and tips the user has seen, by key. */
public final class AdvertCache {
    private AdvertCache() {
    }

    public static void markRead(String key) {
        // Marking a key twice just writes true again.
        SharedPrefs.getInstance(DzhApplication.getInstance()).putBoolean("advert_read:" + key, true);
    }

    /** Whether an advert of a kind (e.g. 15, the market tab tips) was seen; keys are unique across kinds. */
    public static boolean isRead(int kind, String key) {
        // A key never marked reads as false.
        return SharedPrefs.getInstance(DzhApplication.getInstance()).getBoolean("advert_read:" + key, false);
    }
}
