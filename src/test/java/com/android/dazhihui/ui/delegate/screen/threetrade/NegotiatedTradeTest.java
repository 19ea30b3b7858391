/*
 * Exercises the negotiated-sell screen, opened directly by an intent carrying screen id 9, a stock
 * code, an account and a title. open logs in, keeps the controller so the @After method can tear
 * the activity down, and returns only once the quote label and the available count are filled.
 * sell enters the agreement number, counterparty seat, counterparty account and a quantity, then
 * accepts the sell confirmation. Each test then waits for the reply dialog.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NegotiatedTradeTest extends SuitabilityFixture {
    /**
     * A controller is kept rather than the activity itself, because close must drive pause, stop
     * and destroy on it.
     */
    private ActivityController<OrderWithEachOtherEntrustNew> screen;

    /** Ends the screen's quote polling. */
    @After
    public void close() {
        // The field stays null if a test fails before open assigns it.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** The negotiated sell screen (9) for a stock passed in, once its quote is in. */
    private OrderWithEachOtherEntrustNew open(String code) throws Exception {
        logIn("10001234", "123456", 0);
        Intent intent = new Intent().putExtra("screenId", 9).putExtra("scode", code)
                .putExtra("saccount", "S123456789").putExtra("name", "协议卖出");
        screen = Robolectric.buildActivity(OrderWithEachOtherEntrustNew.class, intent).setup();
        final OrderWithEachOtherEntrustNew page = screen.get();
        // tv_xy starts as "--". Both conditions are required because the quote label and the
        // available count are filled independently.
        Wait.until(() -> !"--".equals(((android.widget.TextView) page.findViewById(R.id.tv_xy)).getText().toString())
                && ((EditText) page.findViewById(R.id.et_ava_count)).length() > 0);
        return page;
    }

    /** Sells 1000 with an agreement's fields filled. */
    private void sell(OrderWithEachOtherEntrustNew page) throws Exception {
        ((EditText) page.findViewById(R.id.contract_num_et)).setText("YD20240001");
        ((EditText) page.findViewById(R.id.other_xiwei_et)).setText("123456");
        ((EditText) page.findViewById(R.id.other_account_et)).setText("S987654321");
        ((EditText) page.findViewById(R.id.stock_operate_et)).setText("1000");
        page.findViewById(R.id.operate_btn).performClick();
        tap(dialog(page, "卖出确认").getView(), "确定");
    }

    @Test
    public void aNegotiatedSellOfTheStockPassedInGoesOutWithItsAgreementAndCounterparty() throws Exception {
        OrderWithEachOtherEntrustNew page = open("430047");
        View content = page.findViewById(android.R.id.content);
        // containsAll only checks that each text appears somewhere on the screen, not where or in
        // what order.
        assertTrue(ScreenText.texts(content).containsAll(java.util.Arrays.asList("诺思兰德", "S123456789", "238900", "创新层", "协议", "是", "8.10", "3000")));
        sell(page);
        dialog(page, "委托请求提交成功。合同号为：1");
    }

    @Test
    public void aStockWithoutAgreementTradesIsRefused() throws Exception {
        // This code opens and quotes normally; the refusal comes only after the order is
        // confirmed.
        OrderWithEachOtherEntrustNew page = open("830799");
        sell(page);
        dialog(page, "该证券不支持协议转让");
    }
}
