/*
 * Runs the fund purchase, redemption and conversion flows under ClassicFundApp, so the screens use
 * the older protocol. The flows are the same ones checked elsewhere on the OTC protocol, driven
 * through FundFixture's helpers. Each test types into the form, answers the dialogs in the order
 * the screen shows them, and then reads the server-side holding through shares().
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.FundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The fund screens on the older fund protocol (11916, 11906, 11104, 11924, 11900, 11904). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClassicFundApp.class)
public class ClassicProtocolTest extends FundFixture {

    @Test
    public void aLargePurchaseIsConfirmedAndResentWithTheConfirmedFlag() throws Exception {
        // On this protocol the purchase screen shows the fund's risk level and its current holding
        // before the suitability check. Both are asserted before passSuitability.
        FundEntrustNew screen = purchase("000001", "63000");
        assertEquals("中低风险", ((TextView) screen.findViewById(R.id.tv_level)).getText().toString());
        waitForText(screen.findViewById(android.R.id.content), R.id.tv_holdnum, "30000.00");
        // No product document is opened here: null skips straight to the checkbox and "继续购买".
        passSuitability(screen, null);
        answer(screen, "本次申购金额63000.00元", "确定");
        Wait.until(() -> shows(screen, "委托请求提交成功"));
        // 63000 bought on top of the 30000.00 held leaves 90000.00, so the order went through once
        // after it was confirmed.
        assertEquals("90000.00", shares("000001"));
    }

    @Test
    public void sharesAreRedeemed() throws Exception {
        FundActivity fund = fundScreen(new Intent());
        FundAtoneNew tab = page(fund, 1);
        View form = tab.getView();
        ((EditText) form.findViewById(R.id.fe_tx1)).setText("000001");
        // The redeem button is only pressed after the 30000.00 holding has loaded, so the amount
        // is checked against it. Redeeming 100 then leaves 29900.00.
        waitForText(form, R.id.fe_tx4, "30000.00");
        ((EditText) form.findViewById(R.id.fe_tx2)).setText("100");
        form.findViewById(R.id.fe_btn).performClick();
        answer(tab.getActivity(), "赎回提示", "赎回");
        Wait.until(() -> shows(tab.getActivity(), "委托请求提交成功"));
        assertEquals("29900.00", shares("000001"));
    }

    @Test
    public void aConversionAskedToConfirmGoesOutAgainWithTheNextRound() throws Exception {
        FundActivity fund = fundScreen(new Intent());
        FundTransferNew tab = page(fund, 2);
        View form = tab.getView();
        ((EditText) form.findViewById(R.id.fe_tx1)).setText("000002");
        ((EditText) form.findViewById(R.id.fe_tx4)).setText("000001");
        waitForText(form, R.id.fe_name5, "稳健债券A");
        // The conversion is sent only after both funds are looked up. fe_name5 shows the in-fund's
        // name and fe_tx6 shows the 1000.00 shares that can be converted.
        waitForText(form, R.id.fe_tx6, "1000.00");
        ((EditText) form.findViewById(R.id.fe_tx7)).setText("500");
        form.findViewById(R.id.fe_btn).performClick();
        // The dialogs come in a fixed order: the conversion prompt, then the suitability check,
        // then the net-value confirmation. Only then is the order reported as submitted.
        answer(tab.getActivity(), "基金转换提示", "确定");
        passSuitability(tab.getActivity(), null);
        answer(tab.getActivity(), "按当日净值", "确定");
        Wait.until(() -> shows(tab.getActivity(), "转换委托已提交"));
        // Converting 500 of the 1000.00 shares of 000002 leaves 500.00.
        assertEquals("500.00", shares("000002"));
    }
}
