package com.android.dazhihui.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Small helpers shared by the screens. */
public final class Functions {
    private static final String TAG = "dzh";
    private static final Map<Integer, Integer> STATISTICS = new HashMap<>();

    private Functions() {
    }

    /** Reads a stream to its end as UTF-8 text and closes it. */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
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
        Log.w(TAG, "exception passed over", new Throwable());
    }

    /** Counts one use of a feature, by its statistics id. */
    public static synchronized void statisticsCount(String tag, int id) {
        Integer count = STATISTICS.get(id);
        STATISTICS.put(id, count == null ? 1 : count + 1);
    }

    public static synchronized int getStatisticsCount(int id) {
        Integer count = STATISTICS.get(id);
        return count == null ? 0 : count;
    }

    /** null becomes "". */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    /** A number in text, 0 for none. */
    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Whether stocks of a quote type can be traded from the chart's trade menu. */
    public static boolean isTradableType(int type) {
        return type > 0;
    }

    /** Whether a quick order of a stock is an after-hours fixed-price one (STAR-market quote type 16). */
    public static boolean isSpecialDealType(int type, int marketType) {
        return type == 16;
    }

    /** A value with a flag appended: what an order's confirmation sends back as confirmed. */
    public static StringBuilder withFlag(Object value, String flag) {
        return new StringBuilder(String.valueOf(value == null ? "" : value)).append(flag);
    }

    /** The user is active: an idle trade session is kept open from now on. */
    public static void markActive() {
        lastActive = System.currentTimeMillis();
    }

    public static long lastActive;

    /** Hides the soft keyboard of the screen in front. */
    public static void hideSoftKeyboard() {
        android.app.Activity activity = com.android.dazhihui.app.ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null && activity.getCurrentFocus() != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
