/*
 * Parses the dialog entries of one key into six parallel arrays, with entry i's fields at index i
 * of each, and looks up one entry by its flag id. getDialogInfo reads the stored TIP_JSON text,
 * has getDialogType parse it, and copies the first matching index into a DialogInfo. Any failure
 * along the way gives null.
 */
package com.android.dazhihui.ui.delegate.domain;

import android.content.Context;
import android.text.TextUtils;

import com.android.dazhihui.util.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configured dialogs of one key of the start-up texts (TIP_JSON): under data.KEY a list of
 * entries {flag_id, value, info, lb, rb, config}, one dialog each.
 */
public class GGTOpenDialogTip {
    /**
     * Empty arrays by default, so the getters never give null and a lookup on a fresh instance
     * finds nothing.
     */
    private String[] flags = new String[0];
    private String[] values = new String[0];
    private String[] infos = new String[0];
    private String[] lbs = new String[0];
    private String[] rbs = new String[0];
    private String[] configs = new String[0];

    /** One dialog: its id, value, message and the texts of its left and right buttons. */
    public class DialogInfo {
        public String id;
        public String value;
        public String msg;
        public String lbtn;
        public String rbtn;
        public String config;
    }

    public String[] getFlags() {
        return flags;
    }

    public String[] getValues() {
        return values;
    }

    public String[] getInfos() {
        return infos;
    }

    public String[] getLbs() {
        return lbs;
    }

    public String[] getRbs() {
        return rbs;
    }

    public String[] getConfigs() {
        return configs;
    }

    public static final class Util {
        private Util() {
        }

        /** The dialogs under a key of the TIP_JSON text, or null when it has none. */
        public static GGTOpenDialogTip getDialogType(String json, String key) throws JSONException {
            // Only the first element of the top-level array is read. A text that isn't an array,
            // an empty array, or a first element without a data object throws JSONException.
            JSONObject data = new JSONArray(json).getJSONObject(0).getJSONObject("data");
            // optJSONArray gives null for a missing key or a value that is not an array, and that
            // null means no dialogs.
            JSONArray entries = data.optJSONArray(key);
            if (entries == null) {
                return null;
            }
            GGTOpenDialogTip tip = new GGTOpenDialogTip();
            int n = entries.length();
            tip.flags = new String[n];
            tip.values = new String[n];
            tip.infos = new String[n];
            tip.lbs = new String[n];
            tip.rbs = new String[n];
            tip.configs = new String[n];
            for (int i = 0; i < n; i++) {
                JSONObject entry = entries.getJSONObject(i);
                // optString gives "" for a missing field, so every slot holds a string and the
                // equals in getDialogInfo never meets null.
                tip.flags[i] = entry.optString("flag_id");
                tip.values[i] = entry.optString("value");
                tip.infos[i] = entry.optString("info");
                tip.lbs[i] = entry.optString("lb");
                tip.rbs[i] = entry.optString("rb");
                tip.configs[i] = entry.optString("config");
            }
            return tip;
        }

        /** The dialog with a flag id under a key of the stored TIP_JSON text, or null. */
        public static DialogInfo getDialogInfo(Context context, String key, String id) {
            String json = context == null ? null : SharedPrefs.getInstance(context).getString("TIP_JSON");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                GGTOpenDialogTip tip = getDialogType(json, key);
                // The tip != null check ends the loop at once for a key without entries. With
                // duplicate flag ids the first entry wins: ids a, b, b and id b give index 1.
                for (int i = 0; tip != null && i < tip.flags.length; i++) {
                    if (tip.flags[i].equals(id)) {
                        DialogInfo info = tip.new DialogInfo();
                        info.id = tip.flags[i];
                        info.value = tip.values[i];
                        info.msg = tip.infos[i];
                        info.lbtn = tip.lbs[i];
                        info.rbtn = tip.rbs[i];
                        info.config = tip.configs[i];
                        return info;
                    }
                }
            } catch (JSONException e) {
                // A parse failure is only logged; the method then returns null, the same as a
                // miss.
                e.printStackTrace();
            }
            return null;
        }
    }
}
