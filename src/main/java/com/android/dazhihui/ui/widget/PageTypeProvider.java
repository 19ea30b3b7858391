/*
 * Declares the single page-kind lookup that a pager adapter implements.
 */
package com.android.dazhihui.ui.widget;

/** A pager adapter that tells the kind of page at a position, for the tab strip. */
public interface PageTypeProvider {
    int getPageType(int position);
}
