/*
 * Checks EntrustCalculator's static helpers: amount multiplies price by count and rounds to cents
 * (0.035 × 1 gives 0.04, and a lone "." counts as zero), amountByCount("10") gives 1000.00, and
 * available(null) gives 0.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EntrustCalculatorTest {
    @Test
    public void theAmountIsPriceTimesCountToTheCentOrTheFaceValueInPriceModeOne() {
        assertEquals("1900.00", EntrustCalculator.amount("9.50", "200").toPlainString());
        assertEquals("0.04", EntrustCalculator.amount("0.035", "1").toPlainString());
        assertEquals("0.00", EntrustCalculator.amount(".", "100").toPlainString());
        assertEquals("1000.00", EntrustCalculator.amountByCount("10").toPlainString());
        assertEquals(0, EntrustCalculator.available(null));
    }
}
