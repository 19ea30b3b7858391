/*
 * Names the edges of a title's text that a badge can be placed against.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

/** Where a tab's badge is placed: against the right or the top edge of the title's text. */
public enum BadgeAnchor {
    CONTENT_TOP,
    CONTENT_RIGHT
}
