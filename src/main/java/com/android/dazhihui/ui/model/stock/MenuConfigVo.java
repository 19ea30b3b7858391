/*
 * Holds the trade menu as Gson builds it from the web server's JSON. The public field names must
 * match the JSON keys. Each entry keeps its tabs, and MarketManager turns a tab into a page.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

/** The trade menu the web server gives (JSON): its version and its entries, each with its tabs. */
public class MenuConfigVo {
    public String vs;
    public List<FirstMenuItem> trademenu;

    /** An entry of the trade menu: its name and its tabs. */
    public static class FirstMenuItem {
        public String name;
        public List<SecondMenuItem> subnames;
    }

    /**
     * A tab: its name, statistics id, flag ("2" a tip, "3" new until seen), type (3 a link opened
     * in the browser, 4 a link when its first part is "0", else a trade page) and the page or link.
     */
    public static class SecondMenuItem {
        public String name;
        public int countid;
        public String menuflag;
        /**
         * 3 and 4 make MarketManager build a browser page; any other value builds the trade page
         * named by urlPath.
         */
        public int type;
        public String urlPath;
    }
}
