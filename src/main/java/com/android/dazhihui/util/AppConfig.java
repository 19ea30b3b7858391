package com.android.dazhihui.util;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.data.config.ConfigStore;
import com.android.dazhihui.ui.screen.FontSize;
import com.android.dazhihui.ui.screen.ThemeColor;

import java.util.EnumMap;
import java.util.Map;

/**
 * The product's configuration: the broker (channel) id that selects broker-specific behaviour,
 * feature switches, and the user's look and font size.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    /** The trade login's user agreement. */
    public static String protocolUrl = AppSettings.getInstance().httpServer + "/web/protocol.html";

    public ThemeColor lookFace = ThemeColor.WHITE;
    public FontSize typeFace = FontSize.NORMAL;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the look and font size the user chose, as the drawer stores them. */
    public void loadUserSettings() {
        ConfigStore store = ConfigStore.getInstance();
        lookFace = store.getInt("dzh_look_face", 1) == 0 ? ThemeColor.BLACK : ThemeColor.WHITE;
        typeFace = store.getInt("dzh_type_face", 0) == 1 ? FontSize.LARGE : FontSize.NORMAL;
    }

    public String getVersion() {
        return DzhApplication.getInstance().getString(R.string.app_version);
    }

    /** The broker (channel) id, e.g. 8636; 86xx values select broker-specific texts and flows. */
    public static int getBrokerId() {
        return DzhApplication.getInstance().getResources().getInteger(R.integer.broker_id);
    }

    public static boolean isMyFragmentEnabled() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.my_fragment_enabled);
    }

    /** Whether the start-up agreement is the kjxy list form rather than the yshy/mzsm texts. */
    public static boolean useKjxyAgreement() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.kjxy_agreement);
    }

    /** The address that answers with the customer-service hotline numbers. */
    public static String getServicePhone() {
        return AppSettings.getInstance().httpServer + "/hotline.json";
    }

    public static String getAppName() {
        return DzhApplication.getInstance().getString(R.string.app_name);
    }

    /** Whether a phone login lists the start-up agreements to accept. */
    public static boolean needsAgreement() {
        return flag(R.bool.login_needs_agreement);
    }

    public static boolean isSyncEnabled() {
        return flag(R.bool.sync_enabled);
    }

    public static boolean isAccountSyncEnabled() {
        return flag(R.bool.account_sync_enabled);
    }

    public static boolean isTradeSyncEnabled() {
        return flag(R.bool.trade_sync_enabled);
    }

    /** Whether the user session stays on the phone only (it is dropped after a phone login). */
    public static boolean isLocalSession() {
        return flag(R.bool.local_session);
    }

    /** Whether a phone login syncs the self-stock groups rather than the self-stock list. */
    public static boolean isSelfGroupSync() {
        return flag(R.bool.self_group_sync);
    }

    /** The stay-online time a trade login offers first, in minutes. */
    public static int getDefaultOnlineTime() {
        return DzhApplication.getInstance().getResources().getInteger(R.integer.default_online_minutes);
    }

    /** Whether the branch picker is the one given the loaded branch list. */
    public static boolean useRegionTableSM() {
        return flag(R.bool.region_table_sm);
    }

    private static boolean flag(int id) {
        return DzhApplication.getInstance().getResources().getBoolean(id);
    }

    public static String getCompanyName() {
        return DzhApplication.getInstance().getString(R.string.company_name);
    }

    /** The spans of use the app's statistics add up. */
    public enum StatKey {
        STOCK_CHART_TIME
    }

    private final Map<StatKey, Long> statDurations = new EnumMap<>(StatKey.class);

    /** Adds a span of use, in ms, to a statistic. */
    public synchronized void addStatDuration(StatKey key, long duration) {
        Long sum = statDurations.get(key);
        statDurations.put(key, (sum == null ? 0 : sum) + duration);
    }

    /** Whether the self-stock pages are titled with the picked group's name. */
    public static boolean isSelfGroupNameEnabled() {
        return flag(R.bool.self_group_name);
    }
}
