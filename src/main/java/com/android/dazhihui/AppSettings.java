package com.android.dazhihui;

/**
 * Run-time settings: the servers' addresses (from res/values/config.xml; a test or runner may point
 * them elsewhere), the session key and what the servers hand to the app.
 */
public class AppSettings {
    private static AppSettings instance;
    private final DzhApplication app = DzhApplication.getInstance();

    /** The trade server, "host:port". */
    public String tradeServer;
    /** The quote server, "host:port". */
    public String quoteServer;
    /** The base address of the app's web server (hotline, notices, pages). */
    public String httpServer;
    /** The key of the user session with the trade server; null until one is opened. */
    public String sessionKey;
    /** Page for suggestions and feedback; empty until a server gives one. */
    public String feedbackUrl = "";
    /** Page that helps with update problems. */
    public String updateUrl = "";
    private boolean accountSync;
    private int accountSyncMode;
    private boolean tradeSync;
    private int tradeSyncMode;

    private AppSettings() {
        tradeServer = app.getString(R.string.trade_server);
        httpServer = app.getString(R.string.http_server);
        quoteServer = app.getString(R.string.quote_server);
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null || instance.app != DzhApplication.getInstance()) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void setAccountSync(boolean sync) {
        accountSync = sync;
    }

    public void setAccountSyncMode(int mode) {
        accountSyncMode = mode;
    }

    public void setTradeSync(boolean sync) {
        tradeSync = sync;
    }

    public void setTradeSyncMode(int mode) {
        tradeSyncMode = mode;
    }

    public boolean isAccountSync() {
        return accountSync && accountSyncMode > 0;
    }

    public boolean isTradeSync() {
        return tradeSync && tradeSyncMode > 0;
    }

    /** Forgets the user session; the next request opens a new one. */
    public void clearSession() {
        sessionKey = null;
    }
}
