/*
 * Contract for the indicator that the navigator informs of each selection.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

/** The mark under the chosen tab: told which tab of how many is chosen. */
public interface IPagerIndicator {
    void onPageSelected(int position, int totalCount);
}
