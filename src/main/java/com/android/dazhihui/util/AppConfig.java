/*
 * Holds the app's configuration in two forms. Static getters read build resources (integers,
 * strings and booleans) through DzhApplication on every call, with nothing cached, and callers
 * branch on them to turn markets, protocols and checks on or off. The single instance carries the
 * user's look and font size, which loadUserSettings fills from ConfigStore, and a running total of
 * usage time per key. The address getters join server paths onto AppSettings' httpServer.
 */
package com.android.dazhihui.util;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.data.account.AccountInfo;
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
    /**
     * Created when the class loads; getInstance always returns it.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    /** The trade login's user agreement. */
    public static String protocolUrl = AppSettings.getInstance().httpServer + "/web/protocol.html";

    /**
     * These defaults hold until loadUserSettings runs; both fields are public and any caller can
     * write them.
     */
    public ThemeColor lookFace = ThemeColor.WHITE;
    public FontSize typeFace = FontSize.NORMAL;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the look and font size the user chose, as the drawer stores them. */
    public void loadUserSettings() {
        ConfigStore store = ConfigStore.getInstance();
        // Only a stored 0 means BLACK; any other value, and a missing key (default 1), gives
        // WHITE.
        lookFace = store.getInt("dzh_look_face", 1) == 0 ? ThemeColor.BLACK : ThemeColor.WHITE;
        // Only a stored 1 means LARGE; a missing key defaults to 0, which gives NORMAL.
        typeFace = store.getInt("dzh_type_face", 0) == 1 ? FontSize.LARGE : FontSize.NORMAL;
    }

    public String getVersion() {
        // The version text comes from a string resource, not from the installed package.
        return DzhApplication.getInstance().getString(R.string.app_version);
    }

    /** The broker (channel) id, e.g. 8636; 86xx values select broker-specific texts and flows. */
    public static int getBrokerId() {
        // Like every static getter here, this calls DzhApplication.getInstance() and can only run
        // once that returns the application. The value is fixed by the build's resources.
        return DzhApplication.getInstance().getResources().getInteger(R.integer.broker_id);
    }

    public static boolean isMyFragmentEnabled() {
        // Reads the boolean resource directly instead of through flag; the result is the same.
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.my_fragment_enabled);
    }

    /** Whether the start-up agreement is the kjxy list form rather than the yshy/mzsm texts. */
    public static boolean useKjxyAgreement() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.kjxy_agreement);
    }

    /** The address that answers with the customer-service hotline numbers. */
    public static String getServicePhone() {
        // Rebuilt on each call, so the address follows the current httpServer.
        return AppSettings.getInstance().httpServer + "/hotline.json";
    }

    public static String getAppName() {
        // App and company names are string resources, so they follow the device locale when
        // translated resources exist.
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

    /**
     * Shared reader for every boolean switch. Each call looks the value up again, so callers do
     * not need to refresh anything.
     */
    private static boolean flag(int id) {
        return DzhApplication.getInstance().getResources().getBoolean(id);
    }

    public static String getCompanyName() {
        return DzhApplication.getInstance().getString(R.string.company_name);
    }

    // Stock trading switches (res/values/stock.xml).

    /** 0: the cancel tab is the cancellable-order list; other styles use TradeCancel. */
    public static int getCancelStyle() {
        return DzhApplication.getInstance().getResources().getInteger(R.integer.cancel_style);
    }

    /** Whether the cancel list is today's order list (category 2) rather than 11132. */
    public static boolean useSimpleCancelQuery() {
        return flag(R.bool.simple_cancel_query);
    }

    public static boolean isTypeFilterEnabled() {
        return flag(R.bool.type_filter);
    }

    public static boolean isShanghaiHkSupported() {
        return flag(R.bool.shanghai_hk);
    }

    public static boolean isShenzhenHkSupported() {
        return flag(R.bool.shenzhen_hk);
    }

    public static boolean isThreeBoardSupported() {
        return flag(R.bool.three_board);
    }

    public static boolean isNewThreeBoardEntrust() {
        return flag(R.bool.new_three_board_entrust);
    }

    /** Whether order entry records the user's input actions (ActionRecorder). */
    public static boolean isActionRecordEnabled() {
        return flag(R.bool.action_record);
    }

    /** Whether a fund product bought as a stock asks for the fund risk confirmation first. */
    public static boolean isFundConfirmEnabled() {
        return flag(R.bool.fund_confirm);
    }

    /** Whether the order screens run the suitability check. */
    public static boolean isAppropriatenessEnabled() {
        return flag(R.bool.appropriateness_enabled);
    }

    /** Whether the user may take the risk test from the app. */
    public static boolean isRiskEvaluationEnabled() {
        return flag(R.bool.risk_evaluation_enabled);
    }

    /** Whether a risk test notice opens the questionnaire list rather than the one-per-page test. */
    public static boolean useTradeRiskEvaluation() {
        return flag(R.bool.trade_risk_evaluation);
    }

    /** Whether the suitability check offers signing for its nextAction 5. */
    public static boolean isCheckA() {
        return flag(R.bool.check_a);
    }

    /** Whether the suitability check offers signing for its nextAction 7. */
    public static boolean isCheckB() {
        return flag(R.bool.check_b);
    }

    /** Whether the suitability check offers signing for its nextAction 12. */
    public static boolean isCheckC() {
        return flag(R.bool.check_c);
    }

    /** Whether the suitability check offers the risk test for an OTC product. */
    public static boolean isCheckD() {
        return flag(R.bool.check_d);
    }

    /** Whether the suitability check offers the risk test. */
    public static boolean isCheckE() {
        return flag(R.bool.check_e);
    }

    // Other markets and phone accounts (res/values/others.xml).

    /** Whether HK-Connect trades open the common trade screen (TradeCommonStock2) rather than GgtEntrust. */
    public static boolean useCommonTradeScreen() {
        return flag(R.bool.common_trade_screen);
    }

    /** Whether the NEEQ screens check the stock's market and show its latest price. */
    public static boolean isMarketCheckEnabled() {
        return flag(R.bool.market_check);
    }

    /** Whether NEEQ stocks of continuous auction show the five-level book and the commission modes. */
    public static boolean isFiveLevelQuoteEnabled() {
        return flag(R.bool.five_level_quote);
    }

    /** Whether NEEQ level 3 is named 北交所 (else 精选层). */
    public static boolean showBeijingExchangeName() {
        return flag(R.bool.beijing_exchange_name);
    }

    /** The user's account number with the app's servers: the bound phone, or "". */
    public static String getAccountNo() {
        // accountFields is a static array read without locking. Null means no account and gives an
        // empty string; a non-null array must have at least one element or this throws.
        return AccountInfo.accountFields == null ? "" : AccountInfo.accountFields[0];
    }

    /** The web server's page where a trade protocol is signed. */
    public static String getSignProtocolUrl() {
        return AppSettings.getInstance().httpServer + "/web/sign_protocol.html";
    }

    /** The spans of use the app's statistics add up. */
    public enum StatKey {
        STOCK_CHART_TIME
    }

    /**
     * Starts empty, and a key with no entry has no time recorded. EnumMap is not synchronised, so
     * every access goes through the synchronized method below.
     */
    private final Map<StatKey, Long> statDurations = new EnumMap<>(StatKey.class);

    /** Adds a span of use, in ms, to a statistic. */
    public synchronized void addStatDuration(StatKey key, long duration) {
        // The first add for a key starts from 0: adding 1500 and then 2500 leaves 4000.
        Long sum = statDurations.get(key);
        statDurations.put(key, (sum == null ? 0 : sum) + duration);
    }

    /** Whether the self-stock pages are titled with the picked group's name. */
    public static boolean isSelfGroupNameEnabled() {
        return flag(R.bool.self_group_name);
    }

    // Margin trading switches (res/values/margin.xml).

    /** The broker's group; group 10 extends contracts without a date range. */
    public static int getBrokerGroup() {
        return DzhApplication.getInstance().getResources().getInteger(R.integer.broker_group);
    }

    /** 0: the rows of a list answer are shown in the table. */
    public static int getTableMode() {
        return DzhApplication.getInstance().getResources().getInteger(R.integer.table_mode);
    }

    /** Whether a list's next page starts after the position key of the page's last row (else its first). */
    public static boolean isLastRowPosition() {
        return flag(R.bool.last_row_position);
    }

    /** Whether the margin order pages ask for the available count again when the price type changes. */
    public static boolean isAvailableQueryEnabled() {
        return flag(R.bool.available_query);
    }

    /** Whether the bond subscription page shows its agreement tip. */
    public static boolean isShowTip() {
        return flag(R.bool.show_tip);
    }

    // Fund trading switches (res/values/fund.xml).

    /**
     * Whether the trade screens use the newer protocol: the OTC fund codes (12692...) rather than
     * the older 11900 family, and phone binding by trade messages (packet 172) rather than the
     * older binary packets.
     */
    public static boolean useNewProtocol() {
        return flag(R.bool.new_trade_protocol);
    }

    /** Whether a fund order runs the suitability check before it is sent. */
    public static boolean needsRiskCheck() {
        return flag(R.bool.fund_risk_check);
    }

    /** The app's kind; 10 is the light app, whose fund orders have no charge type. */
    public static int getAppType() {
        return DzhApplication.getInstance().getResources().getInteger(R.integer.app_type);
    }
}
