/*
 * Mirrors the account data between static fields and a private preference file. getInstance loads
 * the file into the fields, callers change the fields, and sendCommand writes them back or wipes
 * them. Because the fields are static, every instance shares them, so building a new instance for
 * a new application reloads them and drops unsaved changes. Writes use apply, which returns before
 * the file is written.
 */
package com.android.dazhihui.data.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.dazhihui.DzhApplication;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The saved account data of the user: the bound phone login and the trade accounts used before.
 * sendCommand(SAVE) writes them to the phone; sendCommand(CLEAR) saves a cleared login state, and
 * forgets them all once the phone login itself is cleared.
 */
public class AccountInfo {
    public static final int SAVE = 43;
    public static final int CLEAR = 48;
    /** sendCommand: save riskNoticeRecords. */
    public static final int RISK_RECORDS = 60;
    private static AccountInfo instance;

    /** The bound phone login: {phone number, verification code}. */
    public static String[] accountFields;
    /** Saved trade accounts, one row each: {mode, branch id, account, kind id, branch name}. */
    public static String[][] accounts = new String[0][];
    /** 1 while the phone login holds, 0 after it was cleared. */
    public static int loginState;
    /** The notices seen per account: "account:type:value," entries. */
    public static String riskNoticeRecords;

    private final Context app;
    private final SharedPreferences prefs;

    private AccountInfo() {
        app = DzhApplication.getInstance();
        prefs = app.getSharedPreferences("dzh_accounts", Context.MODE_PRIVATE);
        load();
    }

    public static synchronized AccountInfo getInstance() {
        if (instance == null || instance.app != DzhApplication.getInstance()) {
            instance = new AccountInfo();
        }
        return instance;
    }

    /** Reads what was saved. */
    public void load() {
        String phone = prefs.getString("phone", null);
        // No saved phone means no login, so accountFields is null; a missing code reads as empty.
        accountFields = phone == null ? null : new String[]{phone, prefs.getString("code", "")};
        loginState = prefs.getInt("state", 0);
        riskNoticeRecords = prefs.getString("risk_records", null);
        try {
            // Stored as a JSON array of string arrays; for example,
            // [["1","101","8800","2","Main"]] gives one row of five fields.
            JSONArray rows = new JSONArray(prefs.getString("accounts", "[]"));
            accounts = new String[rows.length()][];
            for (int i = 0; i < rows.length(); i++) {
                JSONArray row = rows.getJSONArray(i);
                accounts[i] = new String[row.length()];
                for (int j = 0; j < row.length(); j++) {
                    accounts[i][j] = row.getString(j);
                }
            }
        } catch (JSONException e) {
            // A damaged accounts entry leaves the list empty instead of failing the load.
            accounts = new String[0][];
        }
    }

    public void sendCommand(int command) {
        // After clearUser, accountFields is null, so the whole file is wiped and load resets every
        // field to its empty value. Otherwise only the login state is written.
        if (command == CLEAR) {
            if (accountFields == null) {
                // the phone login is gone: what was saved with it goes too
                prefs.edit().clear().apply();
                load();
            } else {
                prefs.edit().putInt("state", loginState).apply();
            }
            return;
        }
        // Each command is checked on its own; any value other than the three constants does
        // nothing.
        if (command == RISK_RECORDS) {
            prefs.edit().putString("risk_records", riskNoticeRecords).apply();
        }
        if (command == SAVE) {
            JSONArray rows = new JSONArray();
            for (String[] account : accounts) {
                JSONArray row = new JSONArray();
                for (String cell : account) {
                    row.put(cell);
                }
                rows.put(row);
            }
            // SAVE always writes the accounts and the state. It writes the phone and code only
            // while a login is held, and a login with one field saves an empty code.
            SharedPreferences.Editor editor = prefs.edit().putString("accounts", rows.toString()).putInt("state", loginState);
            if (accountFields != null) {
                editor.putString("phone", accountFields[0]).putString("code", accountFields.length > 1 ? accountFields[1] : "");
            }
            editor.apply();
        }
    }

    /** Forgets the phone login in memory; saved data stay until sendCommand(CLEAR). */
    public void clearUser() {
        accountFields = null;
        loginState = 0;
    }

    /** Forgets the saved trade accounts in memory (a new phone binding drops them). */
    public void clearCache() {
        accounts = new String[0][];
    }

    /** Re-reads the saved data, dropping unsaved changes. */
    public void close() {
        load();
    }
}
