package com.android.dazhihui.util;

import android.app.Activity;
import android.util.Log;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.model.stock.StockVo;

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

    /** Whether a stock has an F10 information page: the A shares of Shanghai and Shenzhen. */
    public static boolean hasInfoPage(int type, int marketType) {
        return type == StockVo.TYPE_STOCK && (marketType == StockVo.MARKET_SH || marketType == StockVo.MARKET_SZ);
    }

    /** Opens a stock's page on the web server. */
    public static void openStockPage(Activity activity, StockVo stock) {
        BrowserLauncher.open(activity, AppSettings.getInstance().httpServer + "/stock/" + stock.getCode() + ".html", stock.getName());
    }
}
