/*
 * Keeps one wrapper over the private "dzh_prefs" SharedPreferences and rebuilds it only when a
 * different application context is passed. Reads return the default for an absent key, and writes
 * are committed asynchronously with apply().
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's plain preferences file. */
public class SharedPrefs {
    private static SharedPrefs instance;
    private final Context app;
    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences("dzh_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefs getInstance(Context context) {
        // The application context is compared by identity, so every activity of the same app
        // reuses the instance.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    public String getString(String key) {
        // An absent key reads as "".
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk later, so a read right
        // after the write already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
