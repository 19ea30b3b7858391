/*
 * Tests of two other trade menu entries that the fund menu opens: the cash-treasure lists
 * (CashBaoQueryFragment) and wealth product purchases (FinancialEntrustFragment). entry() logs in,
 * taps a fund menu row and opens the FundActivity that the row starts. list() then switches to a
 * tab and waits for its resultList to reach a given size. The cash-treasure tests cancel orders
 * and appointments and check the lists reload. The wealth test buys a product and checks the
 * available money through a direct server call.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Intent;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQueryFragment;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoReserve;
import com.android.dazhihui.ui.delegate.screen.financial.FinancialEntrustFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The cash-treasure lists and their row actions (CashBaoQueryFragment) and wealth products (FinancialEntrustFragment). */
@RunWith(RobolectricTestRunner.class)
public class WealthTest extends FundFixture {

    /** The trade menu entry a row of the fund menu opens (4 the cash treasure, 5/6 wealth subscribe/purchase). */
    private FundActivity entry(int row) throws Exception {
        FundActivity fund = fundScreen(new Intent());
        // Tab 0 of the fund screen is the fund menu list; the row click only records the intent
        // that open() builds from.
        shadowOf((android.widget.ListView) page(fund, 0).getView()).performItemClick(row);
        return open(shadowOf(fund).getNextStartedActivity());
    }

    private static CashBaoQueryFragment list(FundActivity screen, int tab, int rows) throws Exception {
        CashBaoQueryFragment list = page(screen, tab);
        // resultList stays null until a tab has loaded, so the wait checks for null before
        // checking the size.
        Wait.until(() -> list.resultList != null && list.resultList.size() == rows);
        return list;
    }

    @Test
    public void theOrdersOfTodayAndOfTheWeekAreListedAndPendingOnesAreCancelled() throws Exception {
        FundActivity screen = entry(4);
        list(screen, 0, 2);
        list(screen, 1, 3);
        // Tab 2 lists the two cancellable orders; cancelling the "参与" row leaves one.
        CashBaoQueryFragment cancels = list(screen, 2, 2);
        tapRow(cancels.getView(), "参与");
        answer(screen, "是否撤单？", "确定");
        Wait.until(() -> shows(screen, "撤单成功") && cancels.resultList.size() == 1);
        // Tab 5 has one exit order of 2000.00; after its cancel the list is empty.
        CashBaoQueryFragment exits = list(screen, 5, 1);
        tapRow(exits.getView(), "2000.00");
        answer(screen, "退出撤单", "确定");
        Wait.until(() -> shows(screen, "撤单成功") && exits.resultList.isEmpty());
        // With both cancels done, field "1078" of the "12612" reply reads 205000.00.
        assertEquals("the join's money is back", "205000.00", call(TradeData.createRequest("12612")).getValue(0, "1078"));
    }

    @Test
    public void aWithdrawalAppointmentIsAddedItsAmountChangedAndItIsWithdrawn() throws Exception {
        FundActivity screen = entry(4);
        CashBaoQueryFragment appointments = list(screen, 3, 1);
        tap(appointments.getView(), "新增预约");
        // The screen is paused while CashBaoReserve is used and resumed afterwards, the same as
        // when a real activity covers it. The resume is what makes tab 3 load again, now with two
        // appointments.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        CashBaoReserve add = Robolectric.buildActivity(CashBaoReserve.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Sets the amount directly on the activity's amountEdit field.
        add.amountEdit.setText("1000");
        tap(add.getWindow().getDecorView(), "确定");
        answer(add, "预约成功", "确定");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        list(screen, 3, 2);
        tapRow(appointments.getView(), "3000.00");
        // The "修改金额" button of the appointment dialog opens CashBaoReserve again, this time to
        // change the 3000.00 appointment to 2500.
        answer(screen, "预约取款", "修改金额");
        CashBaoReserve change = Robolectric.buildActivity(CashBaoReserve.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        change.amountEdit.setText("2500");
        tap(change.getWindow().getDecorView(), "确定");
        answer(change, "预约金额已修改为2500.00元", "确定");
        CashBaoQueryFragment withdraw = list(screen, 4, 2);
        tapRow(withdraw.getView(), "3000.00");
        answer(screen, "是否撤单？", "确定");
        // After the withdrawal the list reloads and still shows the 1000.00 appointment, leaving
        // one row.
        Wait.until(() -> shows(screen, "预约已撤销") && ScreenText.texts(withdraw.getView()).contains("1000.00"));
        assertEquals(1, withdraw.resultList.size());
    }

    @Test
    public void aLargeWealthProductPurchaseIsConfirmedAndTheSameOrderGoesOutAgain() throws Exception {
        // Row 6 of the fund menu opens the wealth product purchase entry.
        FundActivity screen = entry(6);
        FinancialEntrustFragment order = page(screen, 0);
        Wait.until(() -> order.tableLayout.getDataModel().size() == 1);
        tapRow(order.getView(), "稳盈理财30天");
        // Tapping the product fills the form: available money 200000.00, minimum amount 10000,
        // step 1000.
        waitForText(order.getView(), R.id.et_name, "稳盈理财30天");
        waitForText(order.getView(), R.id.et_ava_money, "200000.00");
        waitForText(order.getView(), R.id.tv_down_limited, "10000");
        waitForText(order.getView(), R.id.et_increasing_money, "1000");
        ((EditText) order.getView().findViewById(R.id.et_entrust_money)).setText("100000");
        order.getView().findViewById(R.id.btn_confirm).performClick();
        // The dialogs come in a fixed order: the trade confirmation, the suitability check, and
        // then the large-amount prompt "交易提示". Confirming that prompt resends the same order.
        answer(screen, "交易确认", "确认");
        passSuitability(screen, null);
        answer(screen, "交易提示", "确定");
        Wait.until(() -> shows(screen, "  委托请求提交成功"));
        // A single 100000 purchase leaves 100000.00 of the 200000.00 available, so the order went
        // through only once.
        assertEquals("100000.00", call(TradeData.createRequest("12612")).getValue(0, "1078"));
    }
}
