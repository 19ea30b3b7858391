/*
 * Runs the margin trade screens end to end after logInCredit: a short sale cancelled and sent
 * again, a cash repayment through the contract picker, pages that reload when their tab is chosen
 * again, the results of each picker category, a contract extension and the counts each order page
 * shows. Screens are built directly with mode and type extras through screen, or followed from a
 * launch with open. Requests sent with call change the server's data mid-test. Pickers are
 * MarginCommonScreen2 with a category extra and hand their choice back in a result intent and in
 * static fields of MarginGeneralEntrust and MarginDirectEntrust.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The margin screens against the margin desk stand-in, from the credit trade screen and the repayment menu on. */
@RunWith(RobolectricTestRunner.class)
public class MarginScreensTest extends MarginFixture {

    /**
     * Asserts the class of the last started activity and builds it from that intent, so the new
     * screen gets its caller's extras.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static MarginTradeScreen screen(Class<? extends MarginTradeScreen> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Puts the extras mode and type; the second argument is the tab the tests expect the screen to
     * open on.
     */
    private static Intent mode(int mode, int tab) {
        return new Intent().putExtra("mode", mode).putExtra("type", tab);
    }

    /** Taps a tab's title in the screen's tab bar. */
    private static void tab(MarginTradeScreen screen, String title) {
        tap(screen.findViewById(R.id.magic_indicator), title);
    }

    private static TableLayoutGroup table(Fragment page) {
        return (TableLayoutGroup) page.getView().findViewById(R.id.tableLayout);
    }

    @Test
    public void aWaitingShortSaleIsCancelledAndSoldAgainFromTheSellTab() throws Exception {
        logInCredit();
        // FINANCING with type 1 opens on the short-sale page, prefilled with stock 600000 through
        // scode.
        MarginTradeScreen screen = screen(MarginCommonScreen2.class, mode(MarginCommonScreen2.MODE_FINANCING, 1).putExtra("scode", "600000"));
        final MarginGeneralEntrust sell = (MarginGeneralEntrust) screen.getCurrentFragment();
        // Waits for the stock name and the 25300-share short-sale allowance before typing, so the
        // order is built on loaded data.
        Wait.until(() -> texts(sell).contains("浦发银行") && texts(sell).contains("可融券25300股"));
        type(sell.getView(), "卖出价", "10.50");
        type(sell.getView(), "卖出数量", "300");
        tap(sell.getView(), "融券卖出");
        tap(dialog(screen, "融券卖出确认").getView(), "确定");
        // The suitability check comes after the confirm dialog and before the submission result.
        passCheck(screen, "融资融券交易风险揭示书");
        shownText(screen, "融券卖出委托已提交");
        tap(shownView(screen), "确定");

        tab(screen, "撤单");
        Fragment cancel = screen.getCurrentFragment();
        tapRow(table(cancel), 0);
        // 撤单再卖出 cancels the order and brings back the sell page.
        tap(dialog(screen, "是否撤单？").getView(), "撤单再卖出");
        shownText(screen, "撤单成功");
        tap(shownView(screen), "确定");
        // The sell page becomes current again, refilled with 300 and 600000 from the cancelled
        // order, and the cancel table empties once it reloads.
        Wait.until(() -> screen.getCurrentFragment() == sell && texts(sell).contains("300"));
        assertTrue(texts(sell).contains("600000"));
        Wait.until(() -> table(cancel).getDataModel().isEmpty());
    }

    /**
     * The dialog shown at the moment; it is called only after shownText has seen one.
     */
    private static View shownView(Activity screen) {
        return com.android.dazhihui.ScreenText.shownDialog(screen).getView();
    }

    @Test
    public void theRepaymentMenuRepaysAPickedContractInCash() throws Exception {
        logInCredit();
        // name_Mark picks the menu MarginHKHQMenu lists, and entry 0 of this one opens
        // MarginCommonScreen2.
        Activity menu = Robolectric.buildActivity(MarginHKHQMenu.class,
                new Intent().putExtra("name_Mark", "还款还券")).setup().get();
        ListView entries = (ListView) menu.findViewById(R.id.listview);
        shadowOf(entries).populateItems();
        shadowOf(entries).performItemClick(0);
        MarginCommonScreen2 repay = open(menu, MarginCommonScreen2.class);
        Fragment cash = repay.getCurrentFragment();
        tap(cash.getView(), "选择合约");
        // The page starts the picker for a result, with category 12368.
        Intent pick = shadowOf(repay).getNextStartedActivityForResult().intent;
        assertEquals(12368, pick.getIntExtra("category", 0));
        // Built from the very intent the page started, so the picker sees the same category.
        MarginCommonScreen2 picker = Robolectric.buildActivity(MarginCommonScreen2.class, pick).setup().get();
        tapRow(table(picker.getCurrentFragment()), 0);
        assertTrue(picker.isFinishing());
        // Tapping a row finished the picker, and its result is handed to the page by hand through
        // receiveResult.
        shadowOf(repay).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(texts(cash).contains("合约号:R20001 本金:19800.00 利息:780.73"));
        // 20580.73 is principal 19800.00 plus interest 780.73, the whole sum the repayment then
        // reports.
        assertTrue(texts(cash).contains("20580.73"));
        tap(cash.getView(), "还款");
        assertEquals("还款成功，本次归还20580.73元", shownText(repay, "还款成功"));

        // A fresh picker on the same intent shows R20001 gone and only R20002 left.
        MarginCommonScreen2 again = Robolectric.buildActivity(MarginCommonScreen2.class, pick).setup().get();
        final TableLayoutGroup contracts = table(again.getCurrentFragment());
        Wait.until(() -> contracts.getDataModel().size() == 1 && "R20002".equals(contracts.getDataModel().get(0).values[1]));
    }

    @Test
    public void anOrderPageChosenAgainInTheTabBarAsksForItsRowsAndItsPickedContractAgain() throws Exception {
        logInCredit();
        // RETURN with type 1 opens on the buy-to-return page, whose table starts with one
        // contract.
        MarginTradeScreen returns = screen(MarginCommonScreen2.class, mode(MarginCommonScreen2.MODE_RETURN, 1));
        final Fragment buyToReturn = returns.getCurrentFragment();
        final TableLayoutGroup contracts = table(buyToReturn);
        Wait.until(() -> contracts.getDataModel().size() == 1);
        // The 12024 request goes straight to the server, so the page learns of it only when it
        // queries again.
        assertTrue(call(TradeData.createRequest("12024").put("1219", "3").put("1036", "600000").put("1029", "0")
                .put("1041", "10.00").put("1040", "100")).isSuccess());
        // Choosing another tab and then this one again makes the page query its contracts anew,
        // now two.
        tab(returns, "现券还券");
        tab(returns, "买券还券");
        Wait.until(() -> contracts.getDataModel().size() == 2);

        // the picked contract owes what the server says when the page is shown again, and goes when closed; the count follows
        final MarginGeneralEntrust page = (MarginGeneralEntrust) buyToReturn;
        tapRow(contracts, 1);
        final String no = contracts.getDataModel().get(1).values[1];
        assertEquals("100", page.contractValueView.getText().toString());
        // A second 12024 request carries that contract's number and 30; asked again, the page
        // shows 100 − 30 = 70 as the contract value and as the count it may buy.
        assertTrue(call(TradeData.createRequest("12024").put("1219", "4").put("1036", "600000").put("1029", "0").put("1041", "10.00").put("1040", "30").put("1911", no)).isSuccess());
        tab(returns, "现券还券");
        tab(returns, "买券还券");
        Wait.until(() -> ("合约号:" + no).equals(page.contractNoView.getText().toString()) && "70".equals(page.contractValueView.getText().toString())
                && texts(buyToReturn).contains("可买70股"));
        // Another 70 brings the contract to zero: it leaves the table, the picked number is
        // cleared and the count reads --.
        assertTrue(call(TradeData.createRequest("12024").put("1219", "4").put("1036", "600000").put("1029", "0").put("1041", "10.00").put("1040", "70").put("1911", no)).isSuccess());
        tab(returns, "现券还券");
        tab(returns, "买券还券");
        Wait.until(() -> contracts.getDataModel().size() == 1 && page.contractNoView.getText().length() == 0
                && texts(buyToReturn).contains("可买--股"));

        MarginTradeScreen repay = screen(MarginCommonScreen2.class, mode(MarginCommonScreen2.MODE_REPAY, 1));
        final MarginGeneralEntrust sellToRepay = (MarginGeneralEntrust) repay.getCurrentFragment();
        // Picks row 1 in a 12368 picker with hk_type 1; the choice lands in the static
        // MarginGeneralEntrust.repayAmount that the repay page reads.
        tapRow(table(screen(MarginCommonScreen2.class, new Intent().putExtra("category", 12368).putExtra("hk_type", 1)).getCurrentFragment()), 1);
        assertEquals("12414.12", MarginGeneralEntrust.repayAmount);
        // A 12130 request with 2000 against R20002; after the tab round trip the page shows
        // 12414.12 − 2000 = 10414.12.
        assertTrue(call(TradeData.createRequest("12130").put("1033", "2000").beginRow(0).putRow("1911", "R20002").endRow(0)).isSuccess());
        tab(repay, "现金还款");
        tab(repay, "卖券还款");
        Wait.until(() -> "10414.12".equals(sellToRepay.contractValueView.getText().toString()));
    }

    @Test
    public void eachKindOfContractPickHandsBackWhatItsPageAsksFor() throws Exception {
        logInCredit();
        // Category 12370 with hk_type 1 sets three statics in one tap: contract number, amount and
        // stock code.
        MarginTradeScreen picker = screen(MarginCommonScreen2.class, new Intent().putExtra("category", 12370).putExtra("hk_type", 1));
        tapRow(table(picker.getCurrentFragment()), 0);
        assertEquals("S20001", MarginGeneralEntrust.contractNum);
        assertEquals("10", MarginGeneralEntrust.repayAmount);
        assertEquals("600519", MarginGeneralEntrust.stockCode);
        assertTrue(picker.isFinishing());

        picker = screen(MarginCommonScreen2.class, new Intent().putExtra("category", 12416).putExtra("hk_type", 2));
        tapRow(table(picker.getCurrentFragment()), 0);
        // Category 12416 with hk_type 2 returns an intent whose only extra is alse_serialnum.
        assertEquals("[alse_serialnum]", new java.util.ArrayList<>(shadowOf(picker).getResultIntent().getExtras().keySet()).toString());

        picker = screen(MarginCommonScreen2.class, new Intent().putExtra("category", 12892));
        final TableLayoutGroup rows = table(picker.getCurrentFragment());
        Wait.until(() -> rows.getDataModel().size() == 2);
        // With nothing ticked, 确定 only shows a toast and keeps the picker open.
        tap(picker.getCurrentFragment().getView(), "确定");
        assertEquals("请选择合约", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // After every row is ticked, confirming returns index 0 and fills MarginDirectEntrust's
        // statics row by row; row 1's 1221 field equals the code at the same index of
        // selectedRows, so both lists line up.
        rows.setAllChecked(true);
        tap(picker.getCurrentFragment().getView(), "确定");
        assertEquals(0, shadowOf(picker).getResultIntent().getIntExtra("also_assi_back_index", -1));
        assertEquals("R20002", MarginDirectEntrust.selectedContracts.get(1).get("1911"));
        assertEquals(MarginDirectEntrust.selectedContracts.get(1).get("1221"), MarginDirectEntrust.selectedRows.get(1).code);
    }

    @Test
    public void aTickedContractIsExtendedFromTheCreditScreensMoreTab() throws Exception {
        logInCredit();
        MarginTradeScreen credit = screen(MarginCommonScreen.class, new Intent());
        tab(credit, "更多");
        ListView more = (ListView) credit.findViewById(R.id.margin_more_list);
        shadowOf(more).populateItems();
        // Entry 2 of the more list starts the extension screen, which open checks.
        shadowOf(more).performItemClick(2);
        MarginCommonScreen2 extension = open(credit, MarginCommonScreen2.class);
        Fragment page = extension.getCurrentFragment();
        final TableLayoutGroup contracts = table(page);
        Wait.until(() -> contracts.getDataModel().size() == 2);
        assertEquals("S20001", contracts.getDataModel().get(1).values[1]);
        // The check box of row 1, the S20001 contract, is the first child of that row's view.
        ViewGroup rows = (ViewGroup) ((ViewGroup) contracts.getChildAt(1)).getChildAt(0);
        ((CheckBox) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).performClick();
        // btn_zq acts on the ticked rows, and idling lets it post the first dialog.
        page.getView().findViewById(R.id.btn_zq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Three dialogs follow in order: the notice, the extension confirm, then the suitability
        // check.
        tap(dialog(extension, "温馨提示").getView(), "确定");
        tap(dialog(extension, "合约展期确认").getView(), "确认展期");
        passCheck(extension, "合约展期风险提示");
        // One ticked contract gives one success and no failure, and the table reloads without
        // S20001.
        assertTrue(shownText(extension, "展期申请已处理").startsWith("展期申请已处理：成功1笔，失败0笔"));
        Wait.until(() -> contracts.getDataModel().size() == 1 && "R20001".equals(contracts.getDataModel().get(0).values[1]));

        tap(shownView(extension), "确定");
        // The record tab lists the contract just extended.
        tab(extension, "展期记录");
        final TableLayoutGroup records = table(extension.getCurrentFragment());
        Wait.until(() -> records.getDataModel().size() == 1 && "S20001".equals(records.getDataModel().get(0).values[1]));
    }

    @Test
    public void eachEntrustTypeAsksForItsPriceAndCountsWhatItMayOrder() throws Exception {
        logInCredit();
        // Type 0 opens the financing buy page, which shows 25300 shares it may finance for 600000.
        MarginTradeScreen financing = screen(MarginCommonScreen2.class, mode(MarginCommonScreen2.MODE_FINANCING, 0).putExtra("scode", "600000"));
        final Fragment buy = financing.getCurrentFragment();
        Wait.until(() -> texts(buy).contains("可融25300股"));
        type(buy.getView(), "买入价", "10.00");

        MarginTradeScreen returns = screen(MarginCommonScreen2.class, mode(MarginCommonScreen2.MODE_RETURN, 1));
        final Fragment buyToReturn = returns.getCurrentFragment();
        // Picking row 0 fills the page with contract S20001, stock 600519 and 10 shares it may
        // buy, the same values the 12370 picker sets in the other test.
        tapRow(table(buyToReturn), 0);
        Wait.until(() -> texts(buyToReturn).contains("合约号:S20001") && texts(buyToReturn).contains("600519")
                && texts(buyToReturn).contains("可买10股"));

        // REPAY with scode 000001 opens the sell-to-repay page, showing 2000 shares it may sell.
        MarginTradeScreen repay = screen(MarginCommonScreen2.class, mode(MarginCommonScreen2.MODE_REPAY, 1).putExtra("scode", "000001"));
        final Fragment sellToRepay = repay.getCurrentFragment();
        Wait.until(() -> texts(sellToRepay).contains("可卖2000股"));
        type(sellToRepay.getView(), "卖出价", "12.50");
    }
}
