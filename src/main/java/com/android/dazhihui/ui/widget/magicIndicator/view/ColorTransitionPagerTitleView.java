/*
 * Adds nothing to SimplePagerTitleView: its colour switches at once on selection, with no blend
 * between the two colours.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;

/** A tab title that takes the chosen colour with its tab (the indicator moves page by page). */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
