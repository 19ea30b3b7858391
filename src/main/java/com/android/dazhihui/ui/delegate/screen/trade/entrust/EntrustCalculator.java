/*
 * Pure static arithmetic on the text of the form fields; anything it cannot parse becomes zero
 * instead of an error.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** The order pages' sums: an order's amount, shown as "¥" next to the count. */
public final class EntrustCalculator {
    /** A bond-like price mode ("1") prices each unit at its face value of 100. */
    private static final BigDecimal FACE_VALUE = BigDecimal.valueOf(100);

    private EntrustCalculator() {
    }

    /** price × count to the cent; "0.00" when either is not a number. */
    public static BigDecimal amount(String price, String count) {
        try {
            // For example, "10.005" × "3" = 30.015, which HALF_UP rounds to 30.02; surrounding
            // spaces are trimmed first.
            return new BigDecimal(price.trim()).multiply(new BigDecimal(count.trim())).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            // Null, empty and non-numeric text all end here.
            return BigDecimal.ZERO.setScale(2);
        }
    }

    /** The amount of a count alone (price mode "1"): count × the face value. */
    public static BigDecimal amountByCount(String count) {
        // For example, a count of "5" gives 500.00.
        return amount(FACE_VALUE.toPlainString(), count);
    }

    /** The most that can be ordered, from the server's answer (1462); 0 when it gave none. */
    public static int available(String value) {
        try {
            // The cast drops any fraction toward zero, so "1234.9" gives 1234; values beyond int's
            // range clamp to its limits.
            return (int) Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
