/*
 * Orders two price texts by their numeric value and picks a quote colour from where a price sits
 * against its reference. getPriceColor builds on compare, and both read text through
 * MoneyUtil.parseDouble, so a blank or non-numeric text counts as 0.
 */
package com.android.dazhihui.util;

import android.graphics.Color;

/** Prices against a reference price: their order and the colour a quote shows them in. */
public final class ColorUtils {
    public static final int DOWN_GREEN = 0xff00a000;

    private ColorUtils() {
    }

    /** 1, 0 or -1 as a is above, at or below b (texts that are no number count as 0). */
    public static int compare(String a, String b) {
        return Double.compare(MoneyUtil.parseDouble(a == null ? "" : a), MoneyUtil.parseDouble(b == null ? "" : b));
    }

    /** Red above the reference, green below, grey at it or without a price. */
    public static int getPriceColor(String price, String reference) {
        // A price of 0, or one with no number, is grey before any comparison. A null reference
        // counts as 0, so any positive price against it is red.
        if (price == null || MoneyUtil.parseDouble(price) == 0) {
            return Color.GRAY;
        }
        int order = compare(price, reference);
        // For example, "10.5" against "10.2": compare gives 1, so the colour is red.
        return order > 0 ? Color.RED : order < 0 ? DOWN_GREEN : Color.GRAY;
    }
}
