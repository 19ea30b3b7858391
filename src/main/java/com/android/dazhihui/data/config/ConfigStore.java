/*
 * Wraps one preference file with a single pending editor shared by all callers: put calls collect
 * in it, and commit writes them all synchronously and then starts afresh. Reads go to the stored
 * file, so a value that was put but not committed is not visible through getInt or getString.
 * getInstance rebuilds the store for a new application instance, which drops any uncommitted
 * edits.
 */
package com.android.dazhihui.data.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.dazhihui.DzhApplication;

/** The app's key/value settings store: changes are kept until commit() writes them. */
public class ConfigStore {
    private static ConfigStore instance;
    private final Context app;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private ConfigStore(Context context) {
        app = context;
        prefs = context.getSharedPreferences("dzh_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance() {
        if (instance == null || instance.app != DzhApplication.getInstance()) {
            instance = new ConfigStore(DzhApplication.getInstance());
        }
        return instance;
    }

    public static void setPrivacyAgreed(boolean agreed) {
        ConfigStore store = getInstance();
        store.putInt("privacy_agreed", agreed ? 1 : 0);
        store.commit();
    }

    public static void setLoggedIn(boolean loggedIn) {
        ConfigStore store = getInstance();
        store.putInt("phone_logged_in", loggedIn ? 1 : 0);
        store.commit();
    }

    /**
     * Created lazily, so a commit with no put before it writes nothing.
     */
    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value);
    }

    public void putString(String key, String value) {
        edit().putString(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void commit() {
        if (editor != null) {
            // commit blocks until the file is written; clearing the editor makes the next put
            // start a new one.
            editor.commit();
            editor = null;
        }
    }
}
