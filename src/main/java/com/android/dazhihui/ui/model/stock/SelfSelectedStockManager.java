/*
 * Keeps the user's self-selected stock codes in one in-memory list that backs the shared instance.
 * The list is saved in private shared preferences as a single comma-joined string.
 * loadDataFromLocal replaces the list with the saved string, and toggle changes the list and
 * writes it back at once. The two sync methods go through the empty union method, so only the
 * phone's copy matters.
 */
package com.android.dazhihui.ui.model.stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user's self-selected stocks (codes), kept on the phone. */
public class SelfSelectedStockManager {
    private static final SelfSelectedStockManager INSTANCE = new SelfSelectedStockManager();
    private static final String KEY = "self_stocks";
    /**
     * One live list: both getters return this same object, so changes made by callers show in
     * contains and are saved on the next toggle.
     */
    private final List<String> codes = new ArrayList<>();

    public static SelfSelectedStockManager getInstance() {
        return INSTANCE;
    }

    public List<String> getCodes() {
        return codes;
    }

    /** The self stocks in memory; empty until loadDataFromLocal or the first add. */
    public List<String> getSelfStockVec() {
        return codes;
    }

    /** Reads the self stocks saved on the phone. */
    public void loadDataFromLocal() {
        // Clears first, so loading twice does not double the codes.
        codes.clear();
        String saved = prefs().getString(KEY, "");
        if (!saved.isEmpty()) {
            // "600000,000001" gives two codes; an empty saved string gives none, where a split
            // would have left one empty code.
            codes.addAll(Arrays.asList(saved.split(",")));
        }
    }

    public boolean contains(String code) {
        return codes.contains(code);
    }

    /** Adds a stock to the self stocks, or takes it out when it is there, and saves the list. */
    public void toggle(String code) {
        // remove returns false when the code is absent, so one call both adds and removes; for a
        // duplicated code only the first copy goes.
        if (!codes.remove(code)) {
            codes.add(code);
        }
        // apply writes in the background; the in-memory list is already current when toggle
        // returns.
        prefs().edit().putString(KEY, TextUtils.join(",", codes)).apply();
    }

    private static SharedPreferences prefs() {
        return DzhApplication.getInstance().getSharedPreferences("dzh_self_stocks", Context.MODE_PRIVATE);
    }

    /**
     * Merges the local list with the account's list on the quote server (packet 3003) after a
     * login; this build has no quote-server self-stock list yet, so the local list stands.
     */
    public void autoSyncSelectedStks_3003_Union() {
    }

    /** Empties the local list. */
    public void clearLocalSelfStockVector() {
        // Memory only: the saved string stays until the next toggle writes over it, and
        // loadDataFromLocal would bring it back.
        codes.clear();
    }

    /** Sends the local list to the account's list on the quote server (3003); as for the union sync, this build keeps the local list. */
    public void syncSelectedStks3003(int mode, boolean replace) {
        autoSyncSelectedStks_3003_Union();
    }
}
