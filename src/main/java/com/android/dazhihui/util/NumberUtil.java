/*
 * Reads trade field texts as numbers through Functions.parseNumber. For display, it rounds
 * fractional amounts to two decimals and passes every other text through untouched.
 */
package com.android.dazhihui.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Reads and writes the amounts of trade fields. */
public final class NumberUtil {
    private NumberUtil() {
    }

    /** A field's number; 0 for an empty or non-number text. */
    public static double toDouble(String text) {
        return Functions.parseNumber(text);
    }

    /** An amount (a number with a fraction) with two decimals; any other text (codes, dates, names) as it is. */
    public static String formatAmount(String text) {
        // The pattern needs digits on both sides of the point. "12.345" becomes "12.35", while
        // "12", ".5", "1e5" and null come back unchanged and untrimmed.
        if (text == null || !text.trim().matches("-?\\d+\\.\\d+")) {
            return text;
        }
        // Rounding is HALF_UP, away from zero on a tie: "-0.005" gives "-0.01".
        return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
