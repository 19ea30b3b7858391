/*
 * Picks the SharedPreferences getter or setter from the runtime type of the default or value,
 * always in private mode. Anything that is not a Long, Integer, Boolean or Float is treated as a
 * String.
 */
package com.pingan.paphone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes a preferences file; a value's type is that of the default or value given. */
public final class SharedPrefUtils {
    private SharedPrefUtils() {
    }

    public static Object getValue(Context context, String file, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A null default matches no instanceof, so it reads a string with a null default. A Double
        // default throws ClassCastException at the String cast.
        if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        return prefs.getString(key, (String) defaultValue);
    }

    public static void setValue(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value reaches putString, which removes the key.
            editor.putString(key, (String) value);
        }
        // apply writes to disk in the background, but the new value is readable at once from this
        // process.
        editor.apply();
    }
}
