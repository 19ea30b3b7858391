/*
 * Tests of fund purchases on the default OTC protocol through FundEntrustNew, each started with
 * FundFixture.purchase, which looks up the fund and confirms the amount. After that, each test
 * follows one path: the suitability check with the product document read, the large-amount
 * confirmation that resends the order, or the offer to open an account with the fund company.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Intent;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.screen.stock.TipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Buying funds (FundEntrustNew, OTC protocol) from the fund menu, with the suitability check. */
@RunWith(RobolectricTestRunner.class)
public class FundEntrustTest extends FundFixture {

    @Test
    public void aPurchasePassesTheSuitabilityCheckAndBuysShares() throws Exception {
        FundEntrustNew screen = purchase("000001", "1050");
        // On this protocol the suitability dialog lists "基金产品资料概要", which has to be opened and
        // confirmed before the checkbox can be ticked.
        passSuitability(screen, "基金产品资料概要");
        Wait.until(() -> shows(screen, "委托请求提交成功"));
        // The holding rises from 30000.00 to 31000.00 after the 1050 purchase.
        assertEquals("31000.00", shares("000001"));
    }

    @Test
    public void aLargePurchaseIsConfirmedAndTheSameOrderGoesOutAgain() throws Exception {
        FundEntrustNew screen = purchase("000001", "63000");
        passSuitability(screen, "基金产品资料概要");
        // Confirming the large amount resends the same order, and the order must go through only
        // once: 30000.00 plus 60000.00 gives 90000.00.
        answer(screen, "本次申购金额63000.00元", "确定");
        Wait.until(() -> shows(screen, "委托请求提交成功"));
        assertEquals("90000.00", shares("000001"));
    }

    @Test
    public void aFundOfACompanyWithoutAnAccountOffersToOpenOne() throws Exception {
        FundEntrustNew screen = purchase("000006", "1000");
        answer(screen, "您购买的基金尚未开通基金公司账号", "开户");
        // Choosing "开户" starts TipActivity and passes the fund company code as the
        // "fundcompanycode" extra, "02" for fund 000006.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("02", next.getStringExtra("fundcompanycode"));
    }
}
