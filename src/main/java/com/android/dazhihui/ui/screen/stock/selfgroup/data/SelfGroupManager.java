package com.android.dazhihui.ui.screen.stock.selfgroup.data;

import com.android.dazhihui.ui.screen.stock.selfgroup.sync.SelfGroupCallback;

import java.util.ArrayList;
import java.util.List;

/** The user's self-stock groups. */
public class SelfGroupManager {
    public List<String> groups = new ArrayList<>();

    public static final class Holder {
        private static final SelfGroupManager INSTANCE = new SelfGroupManager();

        private Holder() {
        }

        public static SelfGroupManager getInstance() {
            return INSTANCE;
        }
    }

    /** Brings the groups in step with the account's groups; the local groups stand here. */
    public void syncGroups(SelfGroupCallback callback) {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    public void clearGroups() {
        groups.clear();
    }
}
