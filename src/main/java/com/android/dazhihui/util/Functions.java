/*
 * Gathers stateless helpers: null-tolerant text-to-number parsing, division, phone masking,
 * market-code building and stream reading. Two pieces of state are shared: an in-memory per-id
 * usage counter guarded by the class lock, and the last-activity timestamp that markActive writes.
 * parseNumber underlies MoneyUtil and NumberUtil, so their readers also turn blanks and
 * non-numbers into 0. Several boolean checks decide what the stock, order and NEEQ screens offer,
 * purely from type, market or trade-mode codes.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.util.Log;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.model.stock.StockVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/** Small helpers shared by the screens. */
public final class Functions {
    private static final String TAG = "dzh";
    /**
     * Maps a feature id to its use count. The counts live only as long as the process, since
     * nothing here stores them.
     */
    private static final Map<Integer, Integer> STATISTICS = new HashMap<>();

    private Functions() {
    }

    /** Reads a stream to its end as UTF-8 text and closes it. */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop. The finally block
            // closes the stream even when reading or decoding throws.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Notes that a caught exception was passed over here. */
    public static void logError() {
        // The new Throwable carries no error of its own; it only puts the caller's stack trace
        // into the log.
        Log.w(TAG, "exception passed over", new Throwable());
    }

    /** Counts one use of a feature, by its statistics id. */
    public static synchronized void statisticsCount(String tag, int id) {
        Integer count = STATISTICS.get(id);
        STATISTICS.put(id, count == null ? 1 : count + 1);
    }

    public static synchronized int getStatisticsCount(int id) {
        Integer count = STATISTICS.get(id);
        // An id that was never counted reads as 0.
        return count == null ? 0 : count;
    }

    /** null becomes "". */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    /** The integer a text holds, or 0 when it holds none. */
    public static int parseInt(String text) {
        try {
            // Only whole numbers parse: "12.5" and "" give 0, while " 42 " gives 42 after
            // trimming.
            return Integer.parseInt(safeString(text).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether stocks of a quote type can be traded from the chart's trade menu. */
    public static boolean isTradableType(int type) {
        // Any positive quote type counts as tradable; 0 and negative types do not.
        return type > 0;
    }

    /** Whether a quick order of a stock is an after-hours fixed-price one (STAR-market quote type 16). */
    public static boolean isSpecialDealType(int type, int marketType) {
        return type == 16;
    }

    /** A value with a flag appended: what an order's confirmation sends back as confirmed. */
    public static StringBuilder withFlag(Object value, String flag) {
        // A null value becomes "", so withFlag(null, "1") yields "1". The builder is returned so
        // the caller can keep appending.
        return new StringBuilder(String.valueOf(value == null ? "" : value)).append(flag);
    }

    /** The user is active: an idle trade session is kept open from now on. */
    public static void markActive() {
        // Stores wall-clock milliseconds in the public lastActive field, which other code reads
        // directly.
        lastActive = System.currentTimeMillis();
    }

    public static long lastActive;

    /** Hides the soft keyboard of the screen in front. */
    public static void hideSoftKeyboard() {
        // The activity comes from ActivityHolder rather than from a parameter. If there is no
        // current activity or no focused view, nothing is hidden.
        android.app.Activity activity = com.android.dazhihui.app.ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null && activity.getCurrentFocus() != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** The number a text holds, or 0 when it holds none. */
    public static double parseNumber(String text) {
        try {
            // " 3.5 " gives 3.5, while null, "" and "abc" give 0.
            return Double.parseDouble(safeString(text).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** a / b to 4 decimals; 0 when either is no number or b is 0. */
    public static BigDecimal divide(String a, String b) {
        try {
            BigDecimal divisor = new BigDecimal(safeString(b).trim());
            // A zero divisor in any form, such as "0" or "0.00", gives 0 before any division. For
            // example, "1" / "3" gives 0.3333, rounded half-up.
            return divisor.signum() == 0 ? BigDecimal.ZERO
                    : new BigDecimal(safeString(a).trim()).divide(divisor, 4, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            // Catches an unparsable divisor as well as an unparsable dividend.
            return BigDecimal.ZERO;
        }
    }

    /** A phone number with its middle four digits hidden: 138****8000. */
    public static String formatPhone(String phone) {
        String number = safeString(phone).trim();
        // Only an 11-character trimmed text is masked, with characters 4 to 7 replaced. Any other
        // length comes back trimmed but unmasked.
        return number.length() == 11 ? number.substring(0, 3) + "****" + number.substring(7) : number;
    }

    /** Whether a stock has an F10 information page: the A shares of Shanghai and Shenzhen. */
    public static boolean hasInfoPage(int type, int marketType) {
        // Both conditions must hold: a stock of any other market, or a non-stock type in Shanghai
        // or Shenzhen, has no page.
        return type == StockVo.TYPE_STOCK && (marketType == StockVo.MARKET_SH || marketType == StockVo.MARKET_SZ);
    }

    /** Opens a stock's page on the web server. */
    public static void openStockPage(Activity activity, StockVo stock) {
        // The address is httpServer + "/stock/" + code + ".html", and the page is titled with the
        // stock's name. stock must not be null.
        BrowserLauncher.open(activity, AppSettings.getInstance().httpServer + "/stock/" + stock.getCode() + ".html", stock.getName());
    }

    /** A stock's quote code: its market's letters (SH, SZ; SO for the NEEQ markets 9 and 10) before the code. */
    public static String buildMarketCode(String code, String market) {
        String m = safeString(market).trim();
        // Market "1" with code "600000" gives "SH600000". An unknown or blank market leaves just
        // the code.
        return (m.equals("1") ? "SH" : m.equals("2") ? "SZ" : m.equals("9") || m.equals("10") ? "SO" : "") + code;
    }

    /** Whether the NEEQ order screens trade a market: 9 and 10. */
    public static boolean isSupportedExchange(String market) {
        // Calling equals on the literal makes a null market return false instead of throwing.
        return "9".equals(market) || "10".equals(market);
    }

    /** Whether a NEEQ trade mode (packet 2939) quotes five levels: continuous auction (66). */
    public static boolean isFiveLevelMarket(int tradeMode) {
        // Every trade mode other than 66 is treated as not quoting five levels.
        return tradeMode == 66;
    }
}
