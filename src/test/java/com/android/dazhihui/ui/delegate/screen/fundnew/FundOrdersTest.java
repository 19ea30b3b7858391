/*
 * Tests of cancelling fund orders. One test uses the cancel tab of the fund screen, the others use
 * the order query that a fund menu row opens. Orders are placed directly through call() and are
 * then expected to appear in a list, be tapped, be cancelled through their dialogs, and leave the
 * list reloaded with one row fewer. The query test also checks the date-range validation and the
 * detail screen a row opens.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.delegate.screen.TradeText;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundQuiry;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Cancelling today's fund orders (FundCancelFragment) and the dated order query (TianfuFundQuiry). */
@RunWith(RobolectricTestRunner.class)
public class FundOrdersTest extends FundFixture {

    @Test
    public void todaysFundOrderIsCancelledFromTheCancelTab() throws Exception {
        logIn("10001234", "123456", 0);
        FundActivity screen = open(new Intent());
        FundCancelFragment tab = page(screen, 3);
        // The tab has to finish its first, empty load before the order is placed, so the later row
        // count is a fresh load.
        Wait.until(() -> tab.resultList != null && tab.resultList.isEmpty());
        // Places a 1050 purchase of 000001 directly with the server, which raises the holding from
        // 30000.00 to 31000.00 before the cancel.
        call(TradeData.createRequest("12694").put("6002", "000001").put("1040", "1050").put("1026", "101").put("1396", "1"));
        assertEquals("31000.00", shares("000001"));
        // Switching to another tab and back makes the cancel tab load again, now with the new
        // order.
        page(screen, 0);
        page(screen, 3);
        Wait.until(() -> tab.tableLayout.getDataModel().size() == 1);
        tapRow(tab.getView(), "稳健债券A");
        answer(screen, "撤单提示", "撤单");
        Wait.until(() -> shows(screen, "撤单成功") && tab.tableLayout.getDataModel().isEmpty());
        // After the cancel the holding is back to 30000.00.
        assertEquals("30000.00", shares("000001"));
    }

    /** A buy below the stock's price, which waits until it is cancelled. */
    private void placeWaitingBuy() throws Exception {
        logIn("10001234", "123456", 0);
        // A buy of 100 of 600000 at 9.50. Per the comment above, that price leaves the order
        // waiting, so it stays cancellable.
        call(TradeData.createRequest("11116").put("1036", "600000").put("1026", "0").put("1041", "9.50").put("1040", "100").put("1019", "A123456789"));
    }

    private static TableLayoutGroup table(TianfuFundQuiry query, int rows) throws Exception {
        TableLayoutGroup table = (TableLayoutGroup) query.findViewById(R.id.entrustable_tableLayout_h);
        // Returns only once the table holds exactly the expected number of rows, so a test can
        // also wait for 0 after a cancel.
        Wait.until(() -> table.getDataModel().size() == rows);
        return table;
    }

    @Test
    public void aWaitingOrderIsCancelledAndTheListReloads() throws Exception {
        placeWaitingBuy();
        TianfuFundQuiry query = fromFundMenu(TianfuFundQuiry.class, 2);
        // Row 2 of the fund menu is the cancel query; the waiting buy appears in it as one row.
        tapRow(table(query, 1), "浦发银行");
        answer(query, "你确认吗？", "确定");
        answer(query, "撤单成功", "确定");
        // Confirming "撤单成功" reloads the list, which must then be empty.
        table(query, 0);
    }

    @Test
    public void theDatedQueryListsTheDaysOrdersChecksTheRangeAndShowsARowsDetails() throws Exception {
        placeWaitingBuy();
        TianfuFundQuiry query = fromFundMenu(TianfuFundQuiry.class, 3);
        tapRow(table(query, 1), "浦发银行");
        // In the dated query, tapping a row opens TradeText with the row's details instead of
        // offering a cancel.
        assertEquals(TradeText.class.getName(), shadowOf(query).getNextStartedActivity().getComponent().getClassName());
        ((EditText) query.findViewById(R.id.historysearch_et1)).setText(TradeData.getDate(1));
        ((Button) query.findViewById(R.id.historysearch_button1)).performClick();
        // A start date from getDate(1) is later than the end date, so the search is refused with
        // this prompt.
        answer(query, "　　起始日期,不能比结束日期晚。", "确定");
        ((EditText) query.findViewById(R.id.historysearch_et1)).setText(TradeData.getDate(-30));
        ((EditText) query.findViewById(R.id.historysearch_et2)).setText(TradeData.getDate(-1));
        ((Button) query.findViewById(R.id.historysearch_button1)).performClick();
        // The range getDate(-30) to getDate(-1) contains none of the orders, so the table empties.
        table(query, 0);
    }
}
