/*
 * Stores objects as JSON strings (Gson) in one private SharedPreferences file and reads them back
 * into the type a TypeToken names, so generic lists keep their element class. Reads and writes
 * find each other through the same entry name, built from the key and sub-key.
 */
package com.android.dazhihui.storage.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** Keeps objects the app received (as JSON on the phone) under a key and an optional sub-key. */
public class CacheManager {
    private static CacheManager instance;
    private final Context app;
    private final SharedPreferences prefs;

    private CacheManager(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences("dzh_cache", Context.MODE_PRIVATE);
    }

    public static synchronized CacheManager getInstance(Context context) {
        // A different application context replaces the instance, so the preferences it reads
        // belong to the current context.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /** The object kept under the key, or null. */
    public <T> T getData(String key, String subKey, TypeToken<T> type) {
        String json = prefs.getString(name(key, subKey), null);
        return json == null ? null : new Gson().<T>fromJson(json, type.getType());
    }

    public void saveData(String key, String subKey, Object data) {
        // apply writes to disk in the background, but a getData right after it already sees the
        // new value.
        prefs.edit().putString(name(key, subKey), new Gson().toJson(data)).apply();
    }

    private static String name(String key, String subKey) {
        // ("list", "a") gives "list/a", which is the same name as the key "list/a" with no
        // sub-key.
        return subKey == null ? key : key + "/" + subKey;
    }
}
