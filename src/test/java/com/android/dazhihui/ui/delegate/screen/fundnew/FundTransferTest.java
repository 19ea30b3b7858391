/*
 * Tests of fund conversion on tab 2 of the fund screen, FundTransferNew. The out-fund and in-fund
 * codes are entered back to back, and all three lookups must land on the right fields. A full
 * conversion then passes the conversion prompt, the suitability check and the net-value
 * confirmation. A second test calls the private risk-notice request through reflection, to check
 * the notice dialog shown from the web server's reply.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.FundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;

/** Converting fund shares on the fund screen's 转换 tab (FundTransferNew, OTC protocol). */
@RunWith(RobolectricTestRunner.class)
public class FundTransferTest extends FundFixture {

    private FundTransferNew transferTab() throws Exception {
        FundActivity screen = fundScreen(new Intent());
        return page(screen, 2);
    }

    /** Types the in-fund right after the out-fund: the out-fund's lookups must stay with the out-fund. */
    private static void enterFunds(View form) throws Exception {
        ((EditText) form.findViewById(R.id.fe_tx1)).setText("000002");
        ((EditText) form.findViewById(R.id.fe_tx4)).setText("000001");
        // fe_name3 must show the out-fund's name and fe_name5 the in-fund's. fe_tx6 must keep the
        // out-fund's 1000.00 available shares, even though the in-fund was typed while those
        // lookups were still running.
        waitForText(form, R.id.fe_name3, "科技先锋股票");
        waitForText(form, R.id.fe_name5, "稳健债券A");
        waitForText(form, R.id.fe_tx6, "1000.00");
    }

    @Test
    public void allTheSharesOfAFundAreConvertedAfterTheCheckAndTheConfirmation() throws Exception {
        FundTransferNew tab = transferTab();
        View form = tab.getView();
        enterFunds(form);
        form.findViewById(R.id.tv_all).performClick();
        // The all button fills fe_tx7 with all 1000.00 available shares of the out-fund.
        assertEquals("1000.00", ((EditText) form.findViewById(R.id.fe_tx7)).getText().toString());
        form.findViewById(R.id.fe_btn).performClick();
        answer(tab.getActivity(), "基金转换提示", "确定");
        passSuitability(tab.getActivity(), null);
        // The 1000.00 shares of 000002 are estimated at about 1904.76 shares of 000001.
        answer(tab.getActivity(), "按当日净值，转入稳健债券A约1904.76份", "确定");
        Wait.until(() -> shows(tab.getActivity(), "委托请求提交成功"));
        assertEquals("", shares("000002"));
        // 000002 is emptied, and 000001 grows from 30000.00 to 31904.76.
        assertEquals("31904.76", shares("000001"));
    }

    @Test
    public void theRiskNoticeComesFromTheWebServerBeforeTheCheck() throws Exception {
        FundTransferNew tab = transferTab();
        // requestFxtsNotice is private, so reflection is used to reach it, and it is called with a
        // null argument.
        Method notice = FundTransferNew.class.getDeclaredMethod("requestFxtsNotice", String.class);
        notice.setAccessible(true);
        notice.invoke(tab, (String) null);
        answer(tab.getActivity(), "基金转换风险提示", "取消");
        // Cancelling the risk notice must leave no dialog open.
        Wait.until(() -> ScreenText.shownDialog(tab.getActivity()) == null);
    }
}
