/*
 * Tests of redemption on tab 1 of the fund screen, FundAtoneNew. The fund code is typed a digit at
 * a time, because only a full six-digit code triggers the lookup. The tests cover three cases: the
 * all button capped by the large-redemption limit, a deferred large redemption that leaves less
 * than the smallest holding and so redeems everything, and an extra server prompt that is answered
 * by resending. One test swaps the server's handler for the redeem request, so the extra prompt
 * appears only on a chosen round.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.stub.TradeServer;
import com.android.dazhihui.ui.delegate.screen.FundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Redeeming fund shares on the fund screen's 赎回 tab (FundAtoneNew, OTC protocol). */
@RunWith(RobolectricTestRunner.class)
public class FundRedeemTest extends FundFixture {

    private FundAtoneNew redeemTab() throws Exception {
        FundActivity screen = fundScreen(new Intent());
        return page(screen, 1);
    }

    /** Types a code, a digit at a time: only the sixth starts the lookup. */
    private static void typeCode(FundAtoneNew tab, String code) throws Exception {
        EditText field = (EditText) tab.getView().findViewById(R.id.fe_tx1);
        // Five digits must leave the name field fe_tx5 empty, which shows the lookup has not
        // started.
        field.setText(code.substring(0, 5));
        // Gives pending work a chance to run before the check, so a lookup that started wrongly
        // would already show its name.
        Wait.until(() -> true);
        assertEquals("", ((TextView) tab.getView().findViewById(R.id.fe_tx5)).getText().toString());
        field.setText(code);
    }

    /** Looks up 000001 and picks 巨额顺延, the deferred way to redeem a large amount. */
    private static void chooseDeferredRedemptionOf000001(FundAtoneNew tab) throws Exception {
        View form = tab.getView();
        typeCode(tab, "000001");
        waitForText(form, R.id.fe_tx4, "30000.00");
        form.findViewById(R.id.atone_type).performClick();
        // The redeem-type menu is a BottomMenuFragment on the platform fragment manager, not the
        // support one, and it appears after the click.
        Wait.until(() -> tab.getActivity().getFragmentManager().findFragmentByTag("BottomMenuFragment") != null);
        tap(tab.getActivity().getFragmentManager().findFragmentByTag("BottomMenuFragment").getView(), "巨额顺延");
    }

    @Test
    public void theAllButtonRedeemsTheHoldingUpToTheLargeLimitWhenTheExcessIsCancelled() throws Exception {
        FundAtoneNew tab = redeemTab();
        View form = tab.getView();
        typeCode(tab, "000001");
        waitForText(form, R.id.fe_tx5, "稳健债券A");
        waitForText(form, R.id.fe_tx4, "30000.00");
        // The all button fills in the whole 30000.00. Because the excess over the large limit is
        // cancelled, only 20000.00 is redeemed and 10000.00 stays.
        form.findViewById(R.id.tv_all).performClick();
        assertEquals("30000.00", ((EditText) form.findViewById(R.id.fe_tx2)).getText().toString());
        form.findViewById(R.id.fe_btn).performClick();
        answer(tab.getActivity(), "赎回提示", "赎回");
        Wait.until(() -> shows(tab.getActivity(), "委托请求提交成功"));
        assertEquals("10000.00", shares("000001"));
    }

    @Test
    public void aDeferredLargeRedemptionLeavingLessThanTheSmallestHoldingIsConfirmedThenRedeemsAll() throws Exception {
        FundAtoneNew tab = redeemTab();
        View form = tab.getView();
        chooseDeferredRedemptionOf000001(tab);
        // Picking "巨额顺延" sets atoneType to "1".
        assertEquals("1", tab.atoneType);
        ((EditText) form.findViewById(R.id.fe_tx2)).setText("29950");
        form.findViewById(R.id.fe_btn).performClick();
        answer(tab.getActivity(), "赎回提示", "赎回");
        // Redeeming 29950 of 30000.00 would leave 50.00, so the screen first asks whether to
        // redeem everything.
        Wait.until(() -> shows(tab.getActivity(), "赎回后剩余50.00份"));
        // The form is already cleared while this dialog is showing, before the answer is given.
        assertTrue("the form is cleared once sent", ((EditText) form.findViewById(R.id.fe_tx1)).getText().length() == 0);
        tap(ScreenText.shownDialog(tab.getActivity()).getView(), "确定");
        Wait.until(() -> shows(tab.getActivity(), "委托请求提交成功"));
        // Confirming redeems the whole holding, so 000001 has no holdings row left.
        assertEquals("", shares("000001"));
    }

    @Test
    public void aSecondPromptIsConfirmedWithTheNextRound() throws Exception {
        // Keeps the original handler so that every request except the intercepted round still
        // reaches it.
        TradeServer.Handler redeem = servers.trade.handler("12694");
        // Requests whose "1396" is 2 get a reply row with "请再次确认" instead of being executed. All
        // others are passed to the original handler.
        servers.trade.handle("12694", (r, s) -> r.getInt("1396") == 2
                ? TradeServer.ok("12694").beginRow(0).putRow("1208", "请再次确认").endRow(0) : redeem.answer(r, s));
        FundAtoneNew tab = redeemTab();
        View form = tab.getView();
        chooseDeferredRedemptionOf000001(tab);
        ((EditText) form.findViewById(R.id.fe_tx2)).setText("29950");
        form.findViewById(R.id.fe_btn).performClick();
        answer(tab.getActivity(), "赎回提示", "赎回");
        answer(tab.getActivity(), "赎回后剩余50.00份", "确定");
        // After the extra prompt is answered, the order goes out again on the next round and
        // reaches the original handler, which redeems everything.
        answer(tab.getActivity(), "请再次确认", "确定");
        Wait.until(() -> shows(tab.getActivity(), "委托请求提交成功"));
        assertEquals("", shares("000001"));
    }
}
