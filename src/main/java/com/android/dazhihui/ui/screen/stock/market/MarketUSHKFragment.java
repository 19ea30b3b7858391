/*
 * Adds an indicator header whose choice picks the list key: onItemSelected maps the tapped name to
 * HK or US through the parallel NAMES and KEYS arrays, then refreshes. The choice and the scroll
 * position live in fields, so when onCreateView builds the header again, the header is restored
 * from them.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.view.LayoutInflater;
import android.view.View;

import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.USHKIndicatorLayout;

/**
 * The 港美 page: a selector bar of Hong Kong and US markets above the chosen market's list; the
 * bar's scroll position is kept while the page lives.
 */
public class MarketUSHKFragment extends MarketBaseFragment implements USHKIndicatorLayout.IndexListener {
    /**
     * NAMES[i] and KEYS[i] belong together, so both arrays must keep the same length and order.
     */
    private static final String[] NAMES = {"港股", "美股"};
    private static final String[] KEYS = {"HK", "US"};
    private USHKIndicatorLayout indicator;
    /**
     * Starts on Hong Kong, so the first refresh asks for "HK".
     */
    private String key = KEYS[0];
    private int selected;
    private int scrollPosition;
    private int scrollOffset;

    @Override
    protected View createHeader(LayoutInflater inflater) {
        indicator = new USHKIndicatorLayout(getActivity());
        indicator.setChilds(NAMES);
        indicator.setSelected(selected);
        indicator.setType(key);
        indicator.setIndexInter(this);
        indicator.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        indicator.applyTheme(currentTheme);
        return indicator;
    }

    @Override
    protected String getListKey() {
        return key;
    }

    @Override
    public void onItemSelected(String quoteName) {
        // A name that matches no entry leaves the key unchanged, yet the list is still asked for
        // again.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(quoteName)) {
                selected = i;
                key = KEYS[i];
            }
        }
        refresh();
    }

    @Override
    public void onScrolled(int offset, int position) {
        // Only stored here; createHeader applies them the next time the header is built.
        scrollOffset = offset;
        scrollPosition = position;
    }

    @Override
    public void applyTheme(ThemeColor theme) {
        super.applyTheme(theme);
        // The header exists only after onCreateView, so a theme change before then is picked up in
        // createHeader instead.
        if (indicator != null) {
            indicator.applyTheme(theme);
        }
    }
}
