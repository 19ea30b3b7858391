/*
 * A centred single-line tab title that switches its text colour between two stored values on
 * selection.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A tab title text in one colour while its tab is chosen and another otherwise. */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    /**
     * Both colours start as 0, which is fully transparent, until they are set.
     */
    private int normalColor;
    private int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        setTextColor(color);
    }

    public void setSelectedColor(int color) {
        // Unlike setNormalColor, this does not change the colour shown now; it applies at the next
        // onSelected.
        selectedColor = color;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
