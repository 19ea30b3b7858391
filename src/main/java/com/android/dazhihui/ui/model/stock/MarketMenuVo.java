/*
 * Holds the market tab strip as the quote server describes it: a header, the list of tabs under
 * data.indexdb, and the time the menu was received. MarketManager reads the tabs, both to build
 * pages and to tell the server which market pages are in use. isSameDay compares time with the
 * device's clock.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.Calendar;
import java.util.List;

/**
 * The market tab strip the quote server gives (GET market_menu.json): a header with the error
 * ("0" is good) and the menu's version, and one MenuItem per tab; time is when it was received.
 */
public class MarketMenuVo {
    public Header header;
    public Data data;
    /**
     * Milliseconds since the epoch; while it is still 0 the menu dates from 1970, so isSameDay is
     * false.
     */
    public long time;

    public static class Header {
        public String error;
        public String vs;
    }

    public static class Data {
        public List<MenuItem> indexdb;
    }

    /**
     * One tab: type "1" a market page by id, "4" a news list, "3" a link opened in the browser, "2" a
     * link opened in the browser when its URL's type is "0"; menuflag "2"/"3" marks it with a tip.
     */
    public static class MenuItem {
        private String name;
        private String type;
        /**
         * Picks the fixed market page for type "1" items; for other types it is passed on as the
         * list or news id.
         */
        private int id;
        private int countid;
        private String menuflag;
        private String urlpath;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public int getCountid() {
            return countid;
        }

        public String getMenuflag() {
            return menuflag;
        }

        public String getUrlPath() {
            return urlpath;
        }
    }

    /** Whether the menu was received today. */
    public boolean isSameDay() {
        // Both calendars use the device's default time zone, so "today" means the local day.
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        // Year and day of year must both match; the same calendar day of a different year counts
        // as a different day.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
