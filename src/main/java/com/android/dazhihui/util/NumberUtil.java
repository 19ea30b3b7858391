package com.android.dazhihui.util;

import java.math.BigDecimal;

/** Numbers of trade texts: a value as a number, an amount without its trailing zeros. */
public final class NumberUtil {
    private NumberUtil() {
    }

    /** The number a text holds, or 0 when it holds none. */
    public static double toDouble(String text) {
        return Functions.parseNumber(text);
    }

    /** A decimal number without its trailing zeros ("12.500" → "12.5"); other texts as they are. */
    public static String formatAmount(String text) {
        if (text == null || text.indexOf('.') < 0) {
            return text;
        }
        try {
            return new BigDecimal(text.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
