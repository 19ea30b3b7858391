/*
 * Money-text adapter: parsing delegates to Functions.parseNumber, so a blank or non-numeric text
 * reads as 0, and formatting goes through DecimalFormat.
 */
package com.android.dazhihui.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** Amounts and counts typed or shown as text: parsing (0 for no number) and formatting. */
public final class MoneyUtil {
    private MoneyUtil() {
    }

    /** A value in a DecimalFormat pattern such as "0.00". */
    public static String format(double value, String pattern) {
        // BigDecimal.valueOf uses the double's shortest decimal text, and DecimalFormat rounds
        // half-even by default, so 0.125 with "0.00" gives "0.12".
        return new DecimalFormat(pattern).format(BigDecimal.valueOf(value));
    }

    public static double parseDouble(String text) {
        return Functions.parseNumber(text);
    }

    public static int parseInt(String text) {
        // The cast truncates toward zero: "3.9" gives 3, "-3.9" gives -3 and "12abc" gives 0.
        return (int) parseDouble(text);
    }
}
