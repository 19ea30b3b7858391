/*
 * A class that cannot be instantiated, holding static helpers for price text.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

/** Helpers of the option screens. */
public final class StockOptionsUtil {
    private StockOptionsUtil() {
    }

    /** How many decimals a price text has (0 without a point). */
    public static int getDecimalDigits(String price) {
        int point = price == null ? -1 : price.indexOf('.');
        // Counts the characters after the point: "3.1250" gives 4, while "12", "5." and null give
        // 0. The point's position is taken before trimming, so trailing spaces are not counted.
        return point < 0 ? 0 : price.trim().length() - point - 1;
    }
}
