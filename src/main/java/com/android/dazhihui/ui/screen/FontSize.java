/*
 * The two text sizes a user can pick between: normal and large.
 */
package com.android.dazhihui.ui.screen;

/** The text size the user chose: normal or the large-font version. */
public enum FontSize {
    NORMAL,
    LARGE
}
