/*
 * Parses a trade market code text into its int market type, with -1 standing for no usable code.
 */
package com.android.dazhihui.util;

/** Market helpers. */
public final class MarketUtil {
    private MarketUtil() {
    }

    /** The market type of a trade market code (1021), e.g. 17 for HK-Connect via Shanghai; -1 if none. */
    public static int getMarketType(String marketCode) {
        try {
            return Integer.parseInt(marketCode.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
