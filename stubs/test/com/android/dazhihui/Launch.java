/*
 * Walks the app screen by screen under Robolectric. Each test starts StubServers and closes them
 * in a finally block, so a failed step still frees them. logIn goes through the consent, the
 * market tab, the phone login and the trade login, and returns the MainScreen controller from
 * which the later steps open further screens. open and controller build each next screen from the
 * intent the previous activity started, skip intents for other classes, then idle the main looper.
 * Picker results are passed back by hand with receiveResult, and Wait.until polls each condition
 * while idling the looper, failing after 10 s.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.stub.StubServers;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.delegate.screen.MobileLoginSM;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtEntrust;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2;
import com.android.dazhihui.ui.delegate.screen.margin.MarginFixture;
import com.android.dazhihui.ui.delegate.screen.margin.MarginHKHQMenu;
import com.android.dazhihui.ui.delegate.screen.margin.MarginTradeScreen;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start runner (not app code): does the host's part of starting the app under Robolectric. It
 * starts the stand-in servers, launches the manifest's launcher activity and prints the texts of
 * each screen it shows, while it walks as a user would: agree to the privacy notice, open the
 * trade tab, log in with the phone (the code is read from the stand-in's "inbox"), then with a
 * trade account of stubs/data/trade.json. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private StubServers servers;

    @Test
    public void start() throws Exception {
        servers = new StubServers();
        try {
            walk();
        } finally {
            servers.close();
        }
    }

    private void walk() throws Exception {
        ActivityController<? extends Activity> mainController = logIn("10001234", "123456", false);
        Activity main = mainController.get();
        walkNotices(main);
        ListView tradeMenu = (ListView) main.findViewById(R.id.lv);
        shadowOf(tradeMenu).populateItems();
        shadowOf(tradeMenu).performItemClick(5);
        Activity suitability = open(main, AppropriatenessMenu.class);
        print("suitability menu", suitability.getWindow().getDecorView());
        ListView entries = (ListView) suitability.findViewById(R.id.lv);
        shadowOf(entries).populateItems();
        shadowOf(entries).performItemClick(1);
        Activity riskInfo = open(suitability, RiskAbilityQuery.class);
        Wait.until(() -> text(riskInfo, R.id.tv_test_date).length() > 0);
        print("risk information", riskInfo.getWindow().getDecorView());
        shadowOf(tradeMenu).performItemClick(0);
        Activity fund = open(main, FundActivity.class);
        Wait.until(() -> fund.findViewById(R.id.market_pager) != null && ScreenText.texts(fund.findViewById(R.id.market_pager)).size() > 1);
        print("fund screen (基金)", fund.getWindow().getDecorView());
        shadowOf(tradeMenu).performItemClick(3);
        Activity hkConnect = open(main, GgtTradeMenu.class);
        print("HK-Connect menu", hkConnect.getWindow().getDecorView());
        ListView hkEntries = (ListView) hkConnect.findViewById(R.id.listview);
        shadowOf(hkEntries).populateItems();
        shadowOf(hkEntries).performItemClick(2);
        Wait.until(() -> ((TableLayoutGroup) hkConnect.findViewById(R.id.tableLayout)).getDataModel().size() > 0);
        print("HK-Connect capital and holdings", hkConnect.getWindow().getDecorView());
        TableLayoutGroup hkHoldings = (TableLayoutGroup) hkConnect.findViewById(R.id.tableLayout);
        ((ViewGroup) ((ViewGroup) hkHoldings.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
        MarginFixture.press(MarginFixture.shownDialog(hkConnect, "提示信息").getView(), "卖出");
        Activity hkSell = open(hkConnect, GgtEntrust.class);
        Wait.until(() -> ScreenText.texts(hkSell.getWindow().getDecorView()).contains("可卖 500 股"));
        print("HK-Connect sell (a holding's 卖出)", hkSell.getWindow().getDecorView());

        click(main.getWindow().getDecorView(), R.id.trade_buy);
        Activity trade = open(main, TradeCommonStock.class);
        print("stock trade: buy", trade.getWindow().getDecorView());
    }

    /**
     * From the launcher to the trade tab after a trade login of an account (credit: in the login's
     * credit mode): consent, the trade tab, the phone login, the branch and the account.
     */
    private ActivityController<? extends Activity> logIn(String account, String password, boolean credit) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.android.dazhihui");
        Activity consent = Robolectric.buildActivity(PrivateAgreementActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = ScreenText.shownDialog(consent);
        print("consent dialog", dialog.getView());
        click(dialog.getView(), R.id.check_ll);
        click(dialog.getView(), R.id.confirm);

        ActivityController<? extends Activity> mainController = controller(consent, MainScreen.class);
        Activity main = mainController.get();
        print("main screen", main.findViewById(R.id.main_content_frame).getRootView());
        click(main.getWindow().getDecorView(), R.id.tab2);
        Wait.until(() -> ScreenText.texts(main.findViewById(R.id.market_tab)).contains("自选")
                && ScreenText.texts(main.findViewById(R.id.market_pager)).contains("上证指数"));
        print("market tab", main.findViewById(R.id.main_content_frame));
        click(main.getWindow().getDecorView(), R.id.tab4);

        Activity phoneLogin = open(main, MobileLoginSM.class);
        Wait.until(() -> text(phoneLogin, R.id.tv_call).contains("95000"));
        print("phone login", phoneLogin.getWindow().getDecorView());
        String phone = "13800138000";
        ((EditText) phoneLogin.findViewById(R.id.ml_phone)).setText(phone);
        click(phoneLogin.getWindow().getDecorView(), R.id.ml_sendpassword);
        Wait.until(() -> servers.trade.smsCodeOf(phone) != null);
        ((EditText) phoneLogin.findViewById(R.id.ml_password)).setText(servers.trade.smsCodeOf(phone));
        click(phoneLogin.getWindow().getDecorView(), R.id.img_protocol_check);
        click(phoneLogin.getWindow().getDecorView(), R.id.ml_btn);
        Wait.until(phoneLogin::isFinishing);

        Intent back = next(phoneLogin, MainScreen.class);
        mainController.newIntent(back);
        Activity tradeLogin = open(main, TradeLogin.class);
        Wait.until(() -> text(tradeLogin, R.id.branch_text).isEmpty() && tradeLogin.findViewById(R.id.branch_text).isClickable()
                && ScreenText.shownDialog(tradeLogin) != null);
        print("trade login notice", ScreenText.shownDialog(tradeLogin).getView());
        click(ScreenText.shownDialog(tradeLogin).getView(), R.id.confirm);
        print("trade login", tradeLogin.getWindow().getDecorView());
        click(tradeLogin.getWindow().getDecorView(), R.id.branch_text);
        Intent pickerIntent = shadowOf(tradeLogin).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(Class.forName(pickerIntent.getComponent().getClassName())
                .asSubclass(Activity.class), pickerIntent).setup().get();
        print("branch picker", picker.getWindow().getDecorView());
        ListView branches = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(branches).performItemClick(0);
        shadowOf(tradeLogin).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        if (credit) {
            click(tradeLogin.getWindow().getDecorView(), R.id.mode_dropdown);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            print("trade login, credit mode", tradeLogin.getWindow().getDecorView());
        }
        ((EditText) ((ViewGroup) tradeLogin.findViewById(R.id.account_view)).getChildAt(0)).setText(account);
        ((EditText) tradeLogin.findViewById(R.id.password)).setText(password);
        click(tradeLogin.getWindow().getDecorView(), R.id.btn_login);
        Wait.until(tradeLogin::isFinishing);

        mainController.newIntent(next(tradeLogin, MainScreen.class));
        shadowOf(Looper.getMainLooper()).idle();
        print("trade tab after login", main.findViewById(R.id.main_content_frame));
        return mainController;
    }

    /**
     * Margin trading from the start (mvn -q test -Dtest=Launch#margin): a credit login; the credit
     * trade screen that the trade tab's 买入 opens for a credit login (screen code 3, as the chart's
     * trade menu's 担保品买入); a waiting
     * collateral buy and its cancel; 更多 → 还款还券 → 现金还款 of a picked contract; 更多 → 合约展期
     * of a contract and its record.
     */
    @Test
    public void margin() throws Exception {
        servers = new StubServers();
        try {
            walkMargin();
        } finally {
            servers.close();
        }
    }

    private void walkMargin() throws Exception {
        Activity main = logIn("20006789", "654321", true).get();
        click(main.getWindow().getDecorView(), R.id.trade_buy);
        MarginTradeScreen credit = open(main, MarginCommonScreen.class);
        Fragment buy = credit.getCurrentFragment();
        MarginFixture.type(buy.getView(), "证券代码", "600000");
        Wait.until(() -> MarginFixture.texts(buy).contains("可买8000股"));
        MarginFixture.type(buy.getView(), "买入价", "9.50");
        MarginFixture.type(buy.getView(), "买入数量", "300");
        print("credit trade screen: collateral buy", buy.getView());
        MarginFixture.press(buy.getView(), "担保品买入");
        DialogFragment confirm = MarginFixture.shownDialog(credit, "担保品买入确认");
        print("order confirmation", confirm.getView());
        MarginFixture.press(confirm.getView(), "确定");
        MarginFixture.passCheck(credit, "融资融券交易风险揭示书");
        MarginFixture.shownText(credit, "担保品买入委托已提交");
        printDialog(credit, "order sent");

        MarginFixture.press(credit.findViewById(R.id.magic_indicator), "撤单");
        Fragment cancel = credit.getCurrentFragment();
        MarginFixture.tapRow((TableLayoutGroup) cancel.getView().findViewById(R.id.tableLayout), 0);
        print("cancel list", cancel.getView());
        printDialog(credit, "cancel dialog");
        MarginFixture.press(MarginFixture.shownDialog(credit, "是否撤单？").getView(), "确定");
        MarginFixture.shownText(credit, "撤单成功");
        printDialog(credit, "cancelled");

        ListView more = more(credit);
        shadowOf(more).performItemClick(1);
        Activity menu = open(credit, MarginHKHQMenu.class);
        print("repayment menu", menu.getWindow().getDecorView());
        ListView entries = (ListView) menu.findViewById(R.id.listview);
        shadowOf(entries).populateItems();
        shadowOf(entries).performItemClick(0);
        MarginTradeScreen repay = open(menu, MarginCommonScreen2.class);
        Fragment cash = repay.getCurrentFragment();
        MarginFixture.press(cash.getView(), "选择合约");
        Intent pick = shadowOf(repay).getNextStartedActivityForResult().intent;
        MarginTradeScreen picker = (MarginTradeScreen) Robolectric.buildActivity(MarginCommonScreen2.class, pick).setup().get();
        TableLayoutGroup contracts = (TableLayoutGroup) picker.getCurrentFragment().getView().findViewById(R.id.tableLayout);
        Wait.until(() -> contracts.getDataModel().size() > 0);
        print("contracts to pick", picker.getCurrentFragment().getView());
        MarginFixture.tapRow(contracts, 0);
        shadowOf(repay).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        print("cash repayment of the picked contract", cash.getView());
        MarginFixture.press(cash.getView(), "还款");
        MarginFixture.shownText(repay, "还款成功");
        printDialog(repay, "repaid");

        shadowOf(more).performItemClick(2);
        MarginTradeScreen extension = open(credit, MarginCommonScreen2.class);
        Fragment extend = extension.getCurrentFragment();
        TableLayoutGroup due = (TableLayoutGroup) extend.getView().findViewById(R.id.tableLayout);
        Wait.until(() -> due.getDataModel().size() > 0);
        print("contracts to extend", extend.getView());
        due.checkStates.get(0).values[0] = "1";
        click(extend.getView(), R.id.btn_zq);
        MarginFixture.press(MarginFixture.shownDialog(extension, "温馨提示").getView(), "确定");
        DialogFragment extendConfirm = MarginFixture.shownDialog(extension, "合约展期确认");
        print("extension confirmation", extendConfirm.getView());
        MarginFixture.press(extendConfirm.getView(), "确认展期");
        MarginFixture.passCheck(extension, "合约展期风险提示");
        MarginFixture.shownText(extension, "展期申请已处理");
        printDialog(extension, "extended");
        MarginFixture.press(ScreenText.shownDialog(extension).getView(), "确定");
        MarginFixture.press(extension.findViewById(R.id.magic_indicator), "展期记录");
        TableLayoutGroup records = (TableLayoutGroup) extension.getCurrentFragment().getView().findViewById(R.id.tableLayout);
        Wait.until(() -> records.getDataModel().size() == 1);
        print("extension records", extension.getCurrentFragment().getView());
    }

    /**
     * The HK-Connect opening (mvn -q test -Dtest=Launch#hkOpening): 沪港通 for the account 10003456,
     * which has no HK-Connect: the first tips, the knowledge test and the tips after it.
     */
    @Test
    public void hkOpening() throws Exception {
        servers = new StubServers();
        try {
            walkHkOpening();
        } finally {
            servers.close();
        }
    }

    private void walkHkOpening() throws Exception {
        Activity main = logIn("10003456", "123456", false).get();
        ListView tradeMenu = (ListView) main.findViewById(R.id.lv);
        shadowOf(tradeMenu).populateItems();
        shadowOf(tradeMenu).performItemClick(3);
        Activity hkConnect = open(main, GgtTradeMenu.class);
        for (String tip : new String[]{"汇率风险", "涨跌幅", "知识测评"}) {
            Wait.until(() -> ScreenText.shownDialog(hkConnect) != null && ScreenText.texts(ScreenText.shownDialog(hkConnect).getView()).toString().contains(tip));
            printDialog(hkConnect, "HK-Connect opening tip");
            MarginFixture.press(ScreenText.shownDialog(hkConnect).getView(), "确定");
        }
        Activity test = open(hkConnect, RiskEvaluationNew.class);
        ViewGroup options = (ViewGroup) test.findViewById(R.id.ll);
        Wait.until(() -> ((ViewGroup) options.getChildAt(0)).getChildAt(0).isShown());
        print("HK-Connect knowledge test", test.getWindow().getDecorView());
        for (int q = 0; q < 5; q++) {
            (q == 3 ? options.getChildAt(4) : ((ViewGroup) options.getChildAt(0)).getChildAt(3)).performClick();
            click(test.getWindow().getDecorView(), R.id.btnNext);
        }
        MarginFixture.press(MarginFixture.shownDialog(test, "继续开通").getView(), "继续开通");
        Activity tips = open(test, TipActivity.class);
        for (int i = 0; i < 2; i++) {
            printDialog(tips, "tips after the test");
            MarginFixture.press(ScreenText.shownDialog(tips).getView(), "确定");
        }
    }

    /** The credit trade screen's 更多 tab: the titles behind it. */
    private static ListView more(MarginTradeScreen credit) {
        MarginFixture.press(credit.findViewById(R.id.magic_indicator), "更多");
        ListView more = (ListView) credit.findViewById(R.id.margin_more_list);
        shadowOf(more).populateItems();
        print("更多", more);
        return more;
    }

    private static void printDialog(Activity activity, String stage) {
        print(stage, ScreenText.shownDialog(activity).getView());
    }

    /** Prints each notice of the trade login and passes it by its cancel (or only) button. */
    private static void walkNotices(Activity main) throws Exception {
        for (int i = 0; i < 3; i++) {
            Wait.until(() -> ScreenText.shownDialog(main) != null && ScreenText.shownDialog(main).getView() != null);
            View notice = ScreenText.shownDialog(main).getView();
            print("login notice", notice);
            click(notice, notice.findViewById(R.id.cancel).getVisibility() == View.VISIBLE ? R.id.cancel : R.id.confirm);
        }
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        return controller(from, screen).get();
    }

    /**
     * Builds the screen of the class that an activity started (the start intents are the app's, so
     * one that the app starts on its own answer, as UpdateManager's notice screen, is passed over).
     */
    private static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> screen) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen, next(from, screen)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The next intent that starts the screen, waited for; intents for other screens are dropped. */
    public static Intent next(Activity from, Class<? extends Activity> screen) throws Exception {
        Intent[] next = new Intent[1];
        Wait.until(() -> {
            Intent started = shadowOf(from).getNextStartedActivity();
            while (started != null && !screen.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(from).getNextStartedActivity();
            }
            next[0] = started;
            return started != null;
        });
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String stage, View view) {
        System.out.println("== " + stage);
        for (String text : ScreenText.texts(view)) {
            System.out.println(text);
        }
    }
}
