/*
 * Holds the trade login as static state shared by every screen of the process. onLogin fills the
 * token, account and holder-account table from a login reply, and clearSession and its wrappers
 * empty them again. createRequest stamps each trade request with the token from getAccountToken,
 * and MessageParser.save keeps replies through setLastResult. The open and start methods route the
 * user by Intent to login, stock, margin, risk-test and web screens. The rest format dates, prices
 * and market names for the order forms and read per-account settings and dictionaries.
 */
package com.android.dazhihui.ui.delegate.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;
import com.android.dazhihui.ui.delegate.config.ClientConfig;
import com.android.dazhihui.ui.delegate.domain.GGTOpenDialogTip;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.model.session.UserSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessTest;
import com.android.dazhihui.ui.delegate.screen.MobileLoginSM;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.BrowserLauncher;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MoneyUtil;
import com.android.dazhihui.util.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The trade session: who is logged in, the account tables, the token, and the ways into trading. */
public class TradeData {
    /**
     * The header key under which createRequest sends the token and from which onLogin reads it out
     * of the login reply.
     */
    public static final String TOKEN = "1750";
    /** The trade tab of the main screen. */
    public static final int TRADE_MAIN = 0;
    /** The risk tests: the questionnaire of that category (2 risk, 7 OTC, 8 new-account visit). */
    public static final int RISK_TEST = 2;
    public static final int OTC_RISK_TEST = 7;
    public static final int RETURN_VISIT = 8;
    /** The online business hall (a web page). */
    public static final int ONLINE_HALL = 33;

    /**
     * Set only by onLogin and cleared by clearSession; isLoggedIn and getStatus read it.
     */
    public static boolean loggedIn;
    /**
     * Raised by startLogin before the login screen opens, and lowered by onLogin, reset and
     * handleDealClose; clearSession alone leaves it as it is.
     */
    public static boolean loginPending;
    /** The holder accounts of the login, one row each: {market type, holder account, flag}. */
    public static String[][] accounts = new String[0][];
    /** The holder accounts that trade exchange funds: the login's accounts. */
    public static String[][] fundTable = accounts;
    /** The account the user logged in with. */
    public static String currentAccount;
    /** The login's mode: 0 ordinary, 1 credit (margin). */
    public static int accountType;
    /** A page to open once the trade login has been made (e.g. a wealth product's detail). */
    public static String pendingUrl;
    /** Whether the trade login is for A shares rather than Hong Kong and US stocks. */
    public static boolean isAShareTrade = true;
    /**
     * Null until onLogin and again after clearSession; while it is null, getAccountToken falls
     * back to the user session's key.
     */
    private static String token;
    private static RequestBuilder lastResult;

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * First start after install: no trade session may survive from an earlier install. Returns
     * true when it took over the start itself, which it does not need to here.
     */
    public static boolean handleFirstStart(Activity activity) {
        clearSession();
        return false;
    }

    /** A request of a function code, carrying the session's token. */
    public static RequestBuilder createRequest(String functionCode) {
        // The token goes in before any other header field, and the header keeps insertion order,
        // so it is always the first field line. For example, code "X" with token "t" builds
        // "X\n1750=t\n".
        return new RequestBuilder(functionCode).put(TOKEN, getAccountToken());
    }

    /** The trade token after a login, else the user session's key, else "". */
    public static String getAccountToken() {
        // A login's token wins over the user session's key until clearSession drops it. With no
        // token and no session the result is "", which put sends as an empty value.
        if (token != null) {
            return token;
        }
        return UserSession.getSession() == null ? "" : UserSession.getSession().key;
    }

    public static void setLastResult(RequestBuilder result) {
        // MessageParser.save fills this with each parsed reply, and clearSession empties it.
        lastResult = result;
    }

    public static RequestBuilder getLastResult() {
        return lastResult;
    }

    /** Takes the server's login reply: the token and the holder accounts. */
    public static void onLogin(String account, int mode, RequestBuilder reply) {
        // Takes the header token and the name field 1020 first. A reply without a token field
        // leaves token null, so requests fall back to the session key.
        token = reply.getField(TOKEN);
        currentAccount = account;
        accountType = mode;
        // tradeType mirrors accountType, so both read the same mode after a login.
        tradeType = mode;
        ClientConfig.accountCode = account;
        ClientConfig.nameValue = reply.getField("1020");
        // One accounts row per reply row, where row fields 1021, 1019 and 1020 become market type,
        // holder account and flag. A new array is built each time, so a table a screen took
        // earlier keeps its old rows, and a reply with no rows leaves an empty table.
        accounts = new String[reply.getRowCount()][];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = new String[]{reply.getValue(i, "1021"), reply.getValue(i, "1019"), reply.getValue(i, "1020")};
        }
        // fundTable is pointed at the same array again; after onLogin and after clearSession both
        // names refer to one table.
        fundTable = accounts;
        // The flags are set last, once all account data is in place.
        loggedIn = true;
        loginPending = false;
    }

    /** Forgets the trade login. */
    public static void clearSession() {
        // Only the fields below are reset. accountType, tradeType, pendingUrl, loginPending and
        // the ClientConfig values keep what they held.
        loggedIn = false;
        token = null;
        currentAccount = null;
        accounts = new String[0][];
        fundTable = accounts;
        lastResult = null;
    }

    /** Ends the trade login without leaving the screen. */
    public static void logout() {
        clearSession();
    }

    /** Forgets the trade login's data (its accounts and token). */
    public static void clearTradeData() {
        clearSession();
    }

    public static void reset() {
        clearSession();
        // Unlike clearSession alone, reset also lowers the pending flag.
        loginPending = false;
    }

    /** Ends the trade login and shows the trade tab again, which asks for a new login. */
    public static void logout(Activity activity) {
        // The session is cleared before the tab opens, so the tab finds no login and asks for one.
        clearSession();
        openTradeScreen(activity, TRADE_MAIN);
    }

    /** Opens the login: the phone login first while no phone is bound, then the trade login. */
    public static void startLogin(Activity activity) {
        // Stays raised until onLogin, reset or handleDealClose lowers it.
        loginPending = true;
        AccountInfo.getInstance();
        // A phone counts as bound only when accountFields has at least two entries and its second
        // is non-empty. A null or one-entry array sends the user to MobileLoginSM.
        boolean phoneBound = AccountInfo.accountFields != null && AccountInfo.accountFields.length > 1
                && !AccountInfo.accountFields[1].isEmpty();
        activity.startActivity(new Intent(activity, phoneBound ? TradeLogin.class : MobileLoginSM.class));
    }

    /** Opens a trade screen: TRADE_MAIN is the main screen's trade tab. */
    public static void openTradeScreen(Activity activity, int type) {
        if (type == TRADE_MAIN) {
            Intent intent = new Intent(activity, MainScreen.class);
            intent.putExtra(MainScreen.EXTRA_TAB, MainScreen.TAB_TRADE);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainScreen forward and finishes the
            // activities above it, rather than stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } else if (type == RISK_TEST || type == OTC_RISK_TEST || type == RETURN_VISIT) {
            startRiskTest(activity, type);
        }
    }

    /** Opens the risk questionnaire of a category. */
    public static void startRiskTest(Context context, int category) {
        // The category is sent as the int extra "category"; for example, OTC_RISK_TEST sends 7.
        context.startActivity(new Intent(context, ApproriatenessTest.class).putExtra("category", category));
    }

    /** The new-account return visit. */
    public static void openReturnVisit(Activity activity) {
        // openTradeScreen routes RETURN_VISIT to startRiskTest, so this opens the questionnaire of
        // category 8.
        openTradeScreen(activity, RETURN_VISIT);
    }

    /** Leaves trading: the trade tab, which asks for a new login. */
    public static void exitTrade(Activity activity) {
        openTradeScreen(activity, TRADE_MAIN);
    }

    /** The logged-in fund account, as texts about the customer name it. */
    public static String getAccountInfo() {
        // Gives "" before a login and after clearSession.
        return currentAccount == null ? "" : currentAccount;
    }

    /** The holder account of row i of the login's accounts, or "". */
    public static String getAccountValue(int i) {
        // Index 1 of each row is the holder account; an i at or past the table's length gives "".
        return i < accounts.length ? accounts[i][1] : "";
    }

    /** The texts of the dialogs under a key of the start-up texts whose flag is the index, or null. */
    public static String[] getDialogStrings(String key, int index) {
        // The index is matched as its decimal text. msg is split on '|', so "a|b" gives {"a",
        // "b"}, and no matching entry gives null.
        GGTOpenDialogTip.DialogInfo info = GGTOpenDialogTip.Util.getDialogInfo(DzhApplication.getInstance(), key, String.valueOf(index));
        return info == null ? null : info.msg.split("\\|");
    }

    /**
     * The credit (margin) screen codes of the chart's trade menu, each {code, mode, tab}: mode -1
     * is the credit trade screen (3 collateral buy, 4 collateral sell, 5 cancel), the others
     * MarginCommonScreen2's modes (6 financing buy, 7 short sale, 17 buy to return stock, 18 sell to
     * repay).
     */
    private static final int[][] CREDIT_SCREENS = {{3, -1, 0}, {4, -1, 1}, {5, -1, 2}, {6, 1, 0}, {7, 1, 1}, {17, 3, 1}, {18, 2, 1}};

    /**
     * Opens the trade screen of a screen code for a stock code (null: none): 0 buy, 1 sell and 8
     * cancel open those tabs of the stock trade screen, the CREDIT_SCREENS codes the margin
     * screens; codes without a screen in this build do nothing.
     */
    public static void openTradeScreen(Activity activity, int type, String code, int screenCode) {
        // The hall opens a browser page and then falls through; 33 matches no later branch, so
        // nothing else opens.
        if (screenCode == ONLINE_HALL) {
            BrowserLauncher.open(activity, AppSettings.getInstance().httpServer + "/page/hall.html", "网上营业厅");
        }
        // Codes 19, 20 and 21 pick entries 0, 1 and 2 of tradeTechnologyMenu as the screen name.
        // An 8-character code drops its first two characters ("XX600000" gives "600000"); a null
        // or other-length code is passed as it is.
        if (screenCode >= 19 && screenCode <= 21) {
            // STAR after-hours fixed-price trading: buy, sell, cancel
            String[] tabs = activity.getResources().getStringArray(R.array.tradeTechnologyMenu);
            activity.startActivity(new Intent(activity, TechnologyCommonStock.class).putExtra("name", tabs[screenCode - 19])
                    .putExtra("scode", code == null || code.length() != 8 ? code : code.substring(2)));
            return;
        }
        // Only 0, 1 and 8 give a stock trade tab. 0 and 1 are the tab index itself, 8 becomes
        // TAB_CANCEL, and every other code gives -1.
        int tab = screenCode == 0 || screenCode == 1 ? screenCode : screenCode == 8 ? TradeCommonStock.TAB_CANCEL : -1;
        // A code listed here opens MarginCommonScreen for mode -1 and MarginCommonScreen2
        // otherwise, passing mode and tab as extras; code 17 gives mode 3 and type 1. These codes
        // never equal 0, 1 or 8, so they do not also open the stock screen.
        for (int[] credit : CREDIT_SCREENS) {
            if (credit[0] == screenCode) {
                Intent intent = new Intent(activity, credit[1] < 0 ? MarginCommonScreen.class : MarginCommonScreen2.class)
                        .putExtra("mode", credit[1]).putExtra("type", credit[2]);
                if (code != null) {
                    intent.putExtra("scode", code.length() == 8 ? code.substring(2) : code);
                }
                activity.startActivity(intent);
            }
        }
        if (tab >= 0) {
            Intent intent = new Intent(activity, TradeCommonStock.class).putExtra("type", tab);
            if (code != null) {
                // A quote code carries its market's two letters before the six digits.
                intent.putExtra("scode", code.length() == 8 ? code.substring(2) : code);
            }
            activity.startActivity(intent);
        }
    }

    /** The trade kind of the login (0 ordinary, 1 credit) and the kind of the special trade menu. */
    public static int tradeType;
    public static int specialTradeType = 2;
    /** The login's trade mode, sent with suitability checks (1: credit). */
    public static int tradeMode;

    /** A day as the trade server writes it (yyyyMMdd), offset days from today. */
    public static String getDate(int offset) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so an offset of -6 early in a month lands
        // in the previous month.
        day.add(Calendar.DAY_OF_MONTH, offset);
        // The locale is fixed, so the digits do not follow the device's locale settings.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(day.getTime());
    }

    public static String getCurrentDate() {
        return getDate(0);
    }

    /** A field's value as a list shows it: the buy/sell flag (1026) as its word, others as sent. */
    public static String formatValue(String key, String raw) {
        // Only key 1026 is translated: "0" and "1" become the buy and sell words, and any other
        // flag, null included, comes back unchanged.
        if ("1026".equals(key)) {
            return "0".equals(raw) ? "买入" : "1".equals(raw) ? "卖出" : raw;
        }
        return raw;
    }

    /** The holder accounts of a market type, default (flag "1") first. */
    public static String[] getAccounts(String market, int marketType) {
        List<String> list = new ArrayList<>();
        // A matching holder is appended, except a flag "1" holder, which goes to the front. Rows
        // for market "1" with holders A then B and flags "0" then "1" give {B, A}. When several
        // rows are flagged, the last flagged one ends up first.
        for (String[] account : accounts) {
            if (account[0].equals(market)) {
                list.add("1".equals(account[2]) ? 0 : list.size(), account[1]);
            }
        }
        return list.toArray(new String[0]);
    }

    /** A login made to close a deal from a chart: the deal screen under the login takes over again. */
    public static void handleDealClose(int loginType) {
        // Only the pending flag is lowered here.
        loginPending = false;
    }

    /** The agreements a login asks to accept: {title, text} of each start-up agreement entry. */
    public static List<String[]> getSavedAccounts(Context context) {
        List<String[]> entries = new ArrayList<>();
        // The agreement texts are stored as a JSON list under TIP_JSON; an empty string gives no
        // entries.
        String json = SharedPrefs.getInstance(context).getString("TIP_JSON");
        List<TipJson> tips = json.isEmpty() ? null
                : new Gson().<List<TipJson>>fromJson(json, new TypeToken<List<TipJson>>() {
                }.getType());
        if (tips != null && !tips.isEmpty()) {
            // Only the first list element is read, and of its yshy1 and mzsm1 lists only the first
            // content. Entries come out in that order, and null or empty lists are skipped.
            TipJson.Data data = tips.get(0).getData();
            for (List<TipJson.Content> list : new List[]{data.getYshy1(), data.getMzsm1()}) {
                if (list != null && !list.isEmpty()) {
                    // The title is flag_id with the 《 and 》 marks removed, so "《A》" gives "A"; the
                    // text is info.
                    entries.add(new String[]{list.get(0).getFlag_id().replace("《", "").replace("》", ""), list.get(0).getInfo()});
                }
            }
        }
        return entries;
    }

    /** Shows one agreement entry of getSavedAccounts in full. */
    public static void openLink(String[] entry, Context context) {
        Bundle bundle = new Bundle();
        // The Bundle carries type "0", title entry[0] and content entry[1], which is the pair
        // getSavedAccounts builds.
        bundle.putString("type", "0");
        bundle.putString("title", entry[0]);
        bundle.putString("content", entry[1]);
        context.startActivity(new Intent(context, FullScreenDialogActivity.class).putExtras(bundle));
    }

    /** The price types an order of a market may use: a limit price first, then the market orders. */
    public static String[] getPriceTypes(String market, String stockType) {
        // Market "2" gets four types and every other market, null included, gets three; in both
        // lists the limit order is index 0.
        return "2".equals(market) ? new String[]{"限价委托", "对手方最优价格", "本方最优价格", "即时成交剩余撤销"}
                : new String[]{"限价委托", "最优五档即时成交剩余撤销", "最优五档即时成交剩余转限价"};
    }

    /** A holder account's market type as a name (1 Shanghai, 2 Shenzhen A shares). */
    public static String getAccountTypeName(String marketType) {
        return "1".equals(marketType) ? "沪A" : "2".equals(marketType) ? "深A" : Functions.safeString(marketType);
    }

    /** A setting kept per account (e.g. a badge's flag); 0 when none is kept. */
    public static int getIntValue(String account, String key) {
        // Settings are stored as strings under "account:key", so account "123" and key "badge"
        // give "123:badge". setValue writes the same key, and the two must agree on it.
        return Functions.parseInt(SharedPrefs.getInstance(DzhApplication.getInstance()).getString(account + ":" + key));
    }

    public static void setValue(String account, String key, String value) {
        SharedPrefs.getInstance(DzhApplication.getInstance()).putString(account + ":" + key, value);
    }

    /** A market type's name as the account lists show it. */
    public static String getMarketName(String market) {
        // String.valueOf turns a null market into "null", which falls to the default, so null
        // gives "" instead of throwing.
        switch (String.valueOf(market)) {
            case "1":
                return "沪A";
            case "2":
                return "深A";
            case "9":
                return "股转A";
            case "10":
                return "股转B";
            case "17":
                return "沪港通";
            case "21":
                return "深港通";
            default:
                return "";
        }
    }

    /** The trade dictionaries: names shown and values sent. "9": the NEEQ commission modes (1213). */
    private static final Map<String, String[][]> DICTIONARIES = new HashMap<>();

    static {
        // Index 0 holds the names shown and index 1 the values sent, position for position: name 2
        // of "9" goes with value "2".
        DICTIONARIES.put("9", new String[][]{{"限价委托", "本方最优价格", "对手方最优价格", "最优五档即时成交剩余撤销", "最优五档即时成交剩余转限价"},
                {"0", "1", "2", "3", "4"}});
    }

    public static String[] getDictNames(String dictionary) {
        // Unknown dictionaries give an empty array. Known ones return the stored array itself, so
        // a caller that writes into it changes it for every later caller.
        return DICTIONARIES.containsKey(dictionary) ? DICTIONARIES.get(dictionary)[0] : new String[0];
    }

    public static String[] getDictValues(String dictionary) {
        return DICTIONARIES.containsKey(dictionary) ? DICTIONARIES.get(dictionary)[1] : new String[0];
    }

    /** A price text with decimals places (decimals < 0: as sent); "" for no number. */
    public static String formatPrice(String raw, int decimals) {
        try {
            // Null or non-numeric text throws and is caught, giving "". "12.345" with 2 decimals
            // gives "12.35" by HALF_UP and with -1 gives "12.345"; toPlainString writes "1E+3" as
            // "1000".
            BigDecimal price = new BigDecimal(raw.trim());
            return decimals < 0 ? price.toPlainString() : price.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A price text with the decimals a text gives; "--" for no number. */
    public static String formatPriceText(String raw, String decimals) {
        // Null decimals mean -1, which keeps the digits as sent; an empty result from formatPrice
        // shows as "--".
        String price = formatPrice(raw, decimals == null ? -1 : Functions.parseInt(decimals));
        return price.isEmpty() ? "--" : price;
    }

    /** A number text in plain digits ("" for no number). */
    public static String formatNumber(String text) {
        try {
            // Exponents are written out, so "1.5E2" gives "150", and null or non-numeric text
            // gives "".
            return new BigDecimal(text.trim()).toPlainString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A price that is a positive number, else "". */
    public static String normalizePrice(String price) {
        // A null price, or one that MoneyUtil.parseDouble reads as zero or less, gives ""; any
        // other price is returned trimmed.
        return price != null && MoneyUtil.parseDouble(price) > 0 ? price.trim() : "";
    }

    /**
     * The price an order form starts with from a stock's info: a buy takes the best sell, else the
     * best buy, else buyFallback; a sell the best buy, else the best sell, else sellFallback.
     */
    public static String chooseDefaultPrice(String action, String buy1, String sell1, String buyFallback, String sellFallback) {
        // Any action other than the buy word counts as a sell. A buy with sell1 "" and buy1 "10.5"
        // skips the empty best sell and gives "10.5".
        boolean buy = "买入".equals(action);
        return firstPrice(buy ? sell1 : buy1, buy ? buy1 : sell1, buy ? buyFallback : sellFallback);
    }

    /** The price an order form starts with from a quote: the best opposite price, else the latest, else the close. */
    public static String chooseQuotePrice(String action, String buy1, String sell1, String latest, String close) {
        // Unlike chooseDefaultPrice, the fallbacks are the same for both sides: the latest price,
        // then the close.
        return firstPrice("买入".equals(action) ? sell1 : buy1, latest, close);
    }

    private static String firstPrice(String... prices) {
        // Null and non-positive prices fail normalizePrice, so trim is only reached on a non-null
        // price; when every price fails the result is "".
        for (String price : prices) {
            if (!normalizePrice(price).isEmpty()) {
                return price.trim();
            }
        }
        return "";
    }

    /** The market of the new-stock subscriptions (1: the credit account's). */
    public static int marketType;

    /** A holder account of a market for a subscription: the login's default one, or "". */
    public static String mapAccountType(String market) {
        String[] holders = getAccounts(market, marketType);
        // Index 0 is the flag "1" holder when the market has one.
        return holders.length == 0 ? "" : holders[0];
    }

    /** A holder account of a market as the saved login lists it (its last one), or "". */
    public static String mapAccountCode(String market) {
        String[] holders = getAccounts(market, marketType);
        // The last holder is the default one only when the market has a single holder.
        return holders.length == 0 ? "" : holders[holders.length - 1];
    }

    /** 1 while the login is of the trade mode (0 ordinary, 1 credit) and account kind asked about. */
    public static int getStatus(String mode, String loginType) {
        // Gives 1 only while logged in, with mode equal to accountType's decimal text ("1" for
        // credit), and with loginType, run through safeString, equal to ClientConfig.loginType.
        return isLoggedIn() && mode.equals(String.valueOf(accountType)) && Functions.safeString(loginType).equals(ClientConfig.loginType) ? 1 : 0;
    }

    /** The notice a subscription of a special bond shows first: the stored tip text. */
    public static Object getNoticeInfo(Context context) {
        return context.getString(com.android.dazhihui.R.string.kcbkzz_sg_tip);
    }

    /** The default range of the dated lists: from a week ago (yyyyMMdd). */
    public static String getStartDate() {
        // An offset of -6 plus today makes a seven-day range with today included.
        return getDate(-6);
    }

    /** The default range of the dated lists: to today (yyyyMMdd). */
    public static String getEndDate() {
        return getDate(0);
    }

    /** Opens the account opening of a business (2: a fund account): the account-opening web app. */
    public static void openAccount(Activity activity, int business) {
        Intent intent = ActionDispatcher.dispatch(new ActionRequest(activity, ActionDispatcher.OPEN_ACCOUNT));
        // When ActionDispatcher gives no Intent, nothing opens.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
