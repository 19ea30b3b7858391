/*
 * Exercises the HK-Connect trade menu after a normal login: the capital page, the cancel lists,
 * order history and buy and sell orders. openMenu builds a fresh menu before each test from the
 * trade tab's fourth entry, and open then picks a page by its entry text and returns the fragment
 * placed in ggt_page. Lists are read through rows, which waits for an exact row count. Orders go
 * through entrust, which builds the GgtEntrust screen the menu started once its available label
 * reads as expected.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GgtTradeMenuTest extends SuitabilityFixture {
    /**
     * Set by openMenu before every test and used by open and entrust.
     */
    private GgtTradeMenu menu;

    /** From the trade tab's menu after a login: 沪港通. */
    @Before
    public void openMenu() throws Exception {
        logIn("10001234", "123456", 0);
        MainScreen main = Robolectric.buildActivity(MainScreen.class,
                new Intent().putExtra(MainScreen.EXTRA_TAB, MainScreen.TAB_TRADE)).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lv);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(3);
        // Builds the menu from the intent MainScreen started, without the class check
        // GgtOpeningTest's open makes.
        menu = Robolectric.buildActivity(GgtTradeMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private Fragment open(String entry) {
        ListView list = (ListView) menu.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        int row = 0;
        // Scans the adapter row by row until an item equals the entry text; the entry must be in
        // the list, as the loop has no bound of its own.
        while (!entry.equals(list.getAdapter().getItem(row))) {
            row++;
        }
        shadowOf(list).performItemClick(row);
        // Runs the pending page transaction at once, so findFragmentById returns the new page and
        // not the one shown before.
        menu.getSupportFragmentManager().executePendingTransactions();
        return menu.getSupportFragmentManager().findFragmentById(R.id.ggt_page);
    }

    private static List<TableLayoutGroup.RowData> rows(final TableLayoutGroup table, final int count) throws Exception {
        // Waits for the exact count, then returns the table's live data model, which later reloads
        // keep changing.
        Wait.until(() -> table.getDataModel().size() == count);
        return table.getDataModel();
    }

    @Test
    public void theCapitalPageShowsTheHkConnectCapitalPerCurrencyAndTheHkHoldings() throws Exception {
        final CaptialHoldingFragment page = (CaptialHoldingFragment) open("资金股份");
        // 236500.00 showing means the capital query has answered, so the other figures can be read
        // from the same texts.
        Wait.until(() -> ScreenText.texts(page.getView()).contains("236500.00"));
        List<String> texts = ScreenText.texts(page.getView());
        assertTrue(texts.containsAll(java.util.Arrays.asList("100000.00", "47220.00", "52780.00", "136500.00")));
        List<TableLayoutGroup.RowData> holdings = rows(page.tableLayout, 1);
        assertEquals("00700", holdings.get(0).code);

        // Tapping funkstock_hk_button makes the page show 259890.11, which the wait below
        // requires.
        page.getView().findViewById(R.id.funkstock_hk_button).performClick();
        Wait.until(() -> ScreenText.texts(page.getView()).contains("259890.11"));
    }

    @Test
    public void aCancelFromTheCancelListTakesTheOrderOffAndFreesItsCash() throws Exception {
        GgtQueryFragment list = (GgtQueryFragment) open("撤单");
        List<TableLayoutGroup.RowData> orders = rows(list.tableLayout, 1);
        // Column 9 of a cancel-list row holds the order number the success dialog repeats.
        assertEquals("HK01", orders.get(0).values[9]);
        tapRow(list.tableLayout, 0);
        tap(dialog(menu, "是否撤单？").getView(), "确定");
        tap(dialog(menu, "撤单成功，委托编号：HK01").getView(), "确定");
        // Waiting for zero rows shows the list reloaded after the cancel.
        rows(list.tableLayout, 0);

        // The cancel page is popped first so open can place the capital page in ggt_page; that
        // page then shows a 0.00 next to 100000.00.
        menu.getSupportFragmentManager().popBackStackImmediate();
        final CaptialHoldingFragment capital = (CaptialHoldingFragment) open("资金股份");
        Wait.until(() -> ScreenText.texts(capital.getView()).contains("0.00"));
        assertTrue(ScreenText.texts(capital.getView()).contains("100000.00"));
    }

    @Test
    public void theHistoryListsTakeTheChosenDateRange() throws Exception {
        TradeNormalQueryFragment list = (TradeNormalQueryFragment) open("历史委托");
        // The default range yields three orders with HK03 last, and 近一月 widens it to four with
        // HK04 last.
        assertEquals("HK03", rows(list.tableLayout, 3).get(2).values[9]);
        tap(list.getView(), "近一月");
        assertEquals("HK04", rows(list.tableLayout, 4).get(3).values[9]);
    }

    @Test
    public void aCompanyActionDeclarationIsWithdrawnByItsSerialAndType() throws Exception {
        GgtQueryFragment list = (GgtQueryFragment) open("公司行为撤单");
        // A company-action row keeps its declaration number in column 5, not 9.
        assertEquals("SB0001", rows(list.tableLayout, 1).get(0).values[5]);
        tapRow(list.tableLayout, 0);
        tap(dialog(menu, "是否撤单？").getView(), "确定");
        tap(dialog(menu, "申报已撤销，申报编号：SB0001").getView(), "确定");
        rows(list.tableLayout, 0);
    }

    @Test
    public void aSellFromAHoldingRowFillsAndMovesTheHolding() throws Exception {
        CaptialHoldingFragment capital = (CaptialHoldingFragment) open("资金股份");
        rows(capital.tableLayout, 1);
        tapRow(capital.tableLayout, 0);
        // Tapping a holding row shows an info dialog whose 卖出 button starts the GgtEntrust screen
        // that entrust builds.
        tap(dialog(menu, "提示信息").getView(), "卖出");
        GgtEntrust sell = entrust("可卖 500 股");
        sell.countEdit.setText("100");
        sell.confirmEntrust();
        tap(dialog(sell, "卖出确认").getView(), "确定");
        tap(dialog(sell, "委托结果").getView(), "确定");
        // The sellable count falls from 500 to 400 by the 100 shares sold.
        Wait.until(() -> sell.availableLabel.getText().toString().equals("可卖 400 股"));

        // sold at the stock's price, it filled at once: 100 × 300.00 HKD at 0.91 more cash
        menu.getSupportFragmentManager().popBackStackImmediate();
        final CaptialHoldingFragment after = (CaptialHoldingFragment) open("资金股份");
        // 127300.00 is the 100000.00 shown before plus 100 × 300.00 × 0.91 = 27300.00.
        Wait.until(() -> ScreenText.texts(after.getView()).contains("127300.00"));
    }

    @Test
    public void aBuyOverTheMoneyAvailableIsRefused() throws Exception {
        GgtQueryFragment list = (GgtQueryFragment) open("撤单");
        rows(list.tableLayout, 1);
        tapRow(list.tableLayout, 0);
        // 撤单再买入 cancels the order and then starts the buy screen that entrust builds below.
        tap(dialog(menu, "是否撤单？").getView(), "撤单再买入");
        tap(dialog(menu, "撤单成功，委托编号：HK01").getView(), "确定");
        // 100000.00 yuan at 0.91 a Hong Kong dollar
        GgtEntrust buy = entrust("可用资金 109890.11 港元");
        // 400 shares cost more than 109890.11 at any price above 274.73, so the order passes the
        // confirm dialog and is refused afterwards.
        buy.countEdit.setText("400");
        buy.confirmEntrust();
        tap(dialog(buy, "买入确认").getView(), "确定");
        dialog(buy, "委托数量超过可买数量，可用资金不足");
    }

    @Test
    public void aBuyFromTheMenuTakesEachStocksOwnPrice() throws Exception {
        ListView list = (ListView) menu.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // Entry 0 of the menu starts the buy screen straight away, before any capital is loaded,
        // hence the -- in its label.
        shadowOf(list).performItemClick(0);
        GgtEntrust buy = entrust("可用资金 -- 港元");
        buy.codeEdit.setText("00700");
        // A code fills the price from that stock's quote, and changing the code to 00005 replaces
        // 300.00 with 60.00 instead of keeping the first price.
        Wait.until(() -> buy.priceEdit.getText().toString().equals("300.00"));
        buy.codeEdit.setText("00005");
        Wait.until(() -> buy.priceEdit.getText().toString().equals("60.00"));
        buy.countEdit.setText("100");
        buy.confirmEntrust();
        tap(dialog(buy, "买入确认").getView(), "确定");
        assertTrue(ScreenText.texts(dialog(buy, "委托结果").getView()).toString().contains("委托已提交"));
    }

    /** The HK-Connect order screen the menu's page opened, once it shows what is available. */
    private GgtEntrust entrust(final String available) throws Exception {
        // Builds the screen from the intent the menu last started, so entrust must come right
        // after the tap that started it.
        final GgtEntrust page = Robolectric.buildActivity(GgtEntrust.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        Wait.until(() -> page.availableLabel.getText().toString().equals(available));
        return page;
    }

    /**
     * Row views sit in the first child of the table's second child, in the same order as the data
     * model.
     */
    private static void tapRow(TableLayoutGroup table, int row) {
        ((android.view.ViewGroup) ((android.view.ViewGroup) table.getChildAt(1)).getChildAt(0)).getChildAt(row).performClick();
    }
}
