/*
 * Supplies the navigator's tab count, titles and indicator; the navigator registers itself through
 * attach, which setAdapter calls.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;

/** Gives the navigator its tab count, each tab's title view and the indicator. */
public abstract class CommonNavigatorAdapter {
    private CommonNavigator navigator;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    void attach(CommonNavigator navigator) {
        this.navigator = navigator;
    }

    /** The titles changed: the navigator builds its tabs again. */
    public final void notifyDataSetChanged() {
        // Until the adapter is set on a navigator this does nothing. If one adapter is set on two
        // navigators, only the last one is rebuilt.
        if (navigator != null) {
            navigator.rebuild();
        }
    }
}
