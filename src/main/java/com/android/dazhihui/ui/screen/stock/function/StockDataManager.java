/*
 * Keeps one shared list of function entries, reached through Holder, which builds the instance the
 * first time Holder is used; findItem looks an entry up by its flag.
 */
package com.android.dazhihui.ui.screen.stock.function;

import com.android.dazhihui.ui.model.stock.FunctionItemInfo;

import java.util.List;

/** The function entries the app's web server lists; loaded on first use. */
public class StockDataManager {
    public List<FunctionItemInfo> items;

    public static final class Holder {
        private static final StockDataManager INSTANCE = new StockDataManager();

        private Holder() {
        }

        public static StockDataManager getInstance() {
            return INSTANCE;
        }
    }

    /** The loaded entry with a flag, or null. */
    FunctionItemInfo findItem(String flag) {
        // Until items is set there is nothing to search, so any flag gives null; flag itself must
        // not be null, and the first entry with an equal flag wins.
        if (items != null) {
            for (FunctionItemInfo item : items) {
                if (flag.equals(item.getFlag())) {
                    return item;
                }
            }
        }
        return null;
    }
}
