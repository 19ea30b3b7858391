package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

/** The user's self-selected stocks. */
public class SelfSelectedStockManager {
    private static final SelfSelectedStockManager INSTANCE = new SelfSelectedStockManager();
    private final List<String> codes = new ArrayList<>();

    public static SelfSelectedStockManager getInstance() {
        return INSTANCE;
    }

    public List<String> getCodes() {
        return codes;
    }

    /**
     * Merges the local list with the account's list on the quote server (packet 3003) after a
     * login; this build has no quote-server self-stock list yet, so the local list stands.
     */
    public void autoSyncSelectedStks_3003_Union() {
    }

    /** Empties the local list. */
    public void clearLocalSelfStockVector() {
        codes.clear();
    }

    /** Sends the local list to the account's list on the quote server (3003); as for the union sync, this build keeps the local list. */
    public void syncSelectedStks3003(int mode, boolean replace) {
        autoSyncSelectedStks_3003_Union();
    }
}
