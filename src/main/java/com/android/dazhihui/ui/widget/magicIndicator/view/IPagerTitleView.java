/*
 * Contract for tab titles; on each selection the navigator calls one of these on every title.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

/** A tab title of the indicator: told when its tab is chosen or left. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
