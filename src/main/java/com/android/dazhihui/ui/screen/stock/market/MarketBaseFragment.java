package com.android.dazhihui.ui.screen.stock.market;

import com.android.dazhihui.ui.screen.AdvertBaseFragment;

/**
 * Base of the market pages: the screen id a pager gives a page and the key of the quote list it
 * shows. The lists themselves come from the quote server, which the market screens bring.
 */
public class MarketBaseFragment extends AdvertBaseFragment {
    private int screenId;

    public void setScreenId(int id) {
        screenId = id;
    }

    public int getScreenId() {
        return screenId;
    }

    /** Gives a new page its arguments, for the pages' newInstance. */
    public static <T extends MarketBaseFragment> T withArguments(T fragment, android.os.Bundle arguments) {
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The list's key on the quote server, or null. */
    protected String getListKey() {
        return null;
    }

    /** Asks for the page's list again. */
    public void refresh() {
    }
}
