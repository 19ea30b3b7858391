/*
 * Keeps the one trade menu parsed from the web server's JSON, so the trade menu's pagers can read
 * it through the shared instance. Nothing can be read until setTradeMenu has been called, and each
 * call replaces the whole menu.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.AppSettings;
import com.google.gson.Gson;

import java.util.List;

/** Keeps the trade menu the web server gave, for the trade menu's pagers. */
public final class MenuManager {
    private static final MenuManager INSTANCE = new MenuManager();
    private MenuConfigVo tradeMenu;

    private MenuManager() {
    }

    public static MenuManager getInstance() {
        return INSTANCE;
    }

    /** Where the web server gives the trade menu. */
    public String getMenuUrl() {
        return AppSettings.getInstance().httpServer + "/trade_menu.json";
    }

    /** Keeps the trade menu of the web server's answer. */
    public void setTradeMenu(String json) {
        // A malformed answer makes Gson throw and leaves the old menu in place; an empty answer
        // gives null, so the getters act as if no menu was ever given.
        tradeMenu = new Gson().fromJson(json, MenuConfigVo.class);
    }

    /** The trade menu's entries, or null before it was given. */
    public List<MenuConfigVo.FirstMenuItem> getTradeMenu() {
        return tradeMenu == null ? null : tradeMenu.trademenu;
    }

    /** The trade menu's version. */
    public String getVs() {
        // The empty string stands for "not given yet"; a menu whose JSON has no vs gives null
        // instead.
        return tradeMenu == null ? "" : tradeMenu.vs;
    }
}
