/*
 * Builds a vertical bar from an adapter: a row of equal-width tab titles above the adapter's
 * indicator. setAdapter attaches this navigator to the adapter so that notifyDataSetChanged can
 * rebuild the views. onPageSelected stores the chosen index and tells every title and the
 * indicator.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** The tab row of the indicator: the adapter's title views side by side over its indicator. */
public class CommonNavigator extends LinearLayout {
    private final LinearLayout titles;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titles = new LinearLayout(context);
        // Height 0 with weight 1 lets the title row take all the height that the wrap-content
        // indicator leaves.
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    void rebuild() {
        titles.removeAllViews();
        if (indicator instanceof View) {
            removeView((View) indicator);
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // Each title must be a View; width 0 with weight 1 gives all tabs the same width.
            titles.addView((View) title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The stored index is clamped to the new count: index 5 with 3 titles becomes 2, and an
        // empty adapter gives 0.
        onPageSelected(Math.min(selected, Math.max(count - 1, 0)));
    }

    /**
     * The position is not range-checked. A position outside the titles deselects all of them but
     * is still passed to the indicator.
     */
    public void onPageSelected(int position) {
        selected = position;
        int count = titles.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position, count);
        }
    }
}
