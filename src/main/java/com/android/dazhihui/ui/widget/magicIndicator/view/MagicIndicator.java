/*
 * Hosts one CommonNavigator and forwards page selections to it.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The tab bar over a pager: shows its navigator and passes it the chosen page. */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Any earlier navigator or other child is dropped first, so only one navigator is shown.
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageSelected(int position) {
        // Selections that arrive before a navigator is set are lost and are not replayed.
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
