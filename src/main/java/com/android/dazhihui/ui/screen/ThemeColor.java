/*
 * Two theme colors, each carrying an integer value: BLACK is 0 and WHITE is 1.
 */
package com.android.dazhihui.ui.screen;

public enum ThemeColor {
    BLACK(0),
    WHITE(1);

    public int value;

    private ThemeColor(int i) {
        this.value = i;
    }
}
