/*
 * Tests the suitability check that order screens start, run through
 * AppropriatenessController.getAlternateInstance().startTrade with an ApproriatenessTest as both
 * context and listener. Each test logs in, starts a check of a product code and type, and walks
 * the dialogs that follow: match confirmation, mismatch warning, SMS verification, expired risk
 * test or unsigned contracts. A passed check shows as the caller's pendingAnswer becoming "QR1",
 * and a refused or cancelled one finishes the caller. The screen field keeps the latest caller's
 * controller, so a test can pause and resume that screen.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.widget.MobileVerifyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The suitability check as the order screens start it: the questionnaire screen is the caller,
 * the listener that gets the result.
 */
@RunWith(RobolectricTestRunner.class)
public class SuitabilityCheckTest extends SuitabilityFixture {

    /**
     * Replaced by each call to caller(), so it always drives the caller built most recently.
     */
    private ActivityController<ApproriatenessTest> screen;

    private ApproriatenessTest caller() {
        screen = Robolectric.buildActivity(ApproriatenessTest.class).setup();
        return screen.get();
    }

    /**
     * Starts the check of a product from a new caller, on the controller instance the
     * questionnaire screen resumes.
     */
    private ApproriatenessTest check(String code, String productType) {
        ApproriatenessTest caller = caller();
        // The same caller object is passed as both of the first two arguments, and productType is
        // the sixth argument.
        AppropriatenessController.getAlternateInstance().startTrade(caller, caller, code, null, null, productType, "1", "0");
        return caller;
    }

    /** Reads each listed document, ticks the agreement and confirms. */
    private void agreeAndContinue(ApproriatenessTest caller, DialogFragment confirmation, String document, String button) throws Exception {
        // Order matters: the document is opened and its dialog confirmed, then the checkbox is
        // ticked, and only then is the continue button tapped. The mismatch test shows that
        // pressing continue too early leaves the dialog open.
        tap(confirmation.getView(), document);
        tap(dialog(caller, document).getView(), "确认");
        confirmation.getView().findViewById(R.id.img_checkbox).performClick();
        tap(confirmation.getView(), button);
    }

    @Test
    public void aMatchingProductIsConfirmedAndPassesItsToken() throws Exception {
        logIn("10001234", "123456", 0);
        ApproriatenessTest caller = check("000001", "4");
        DialogFragment confirmation = dialog(caller, "适当性确认");
        assertTrue(ScreenText.texts(confirmation.getView()).contains("匹配"));
        agreeAndContinue(caller, confirmation, "基金产品资料概要", "继续购买");
        // pendingAnswer is set only after the server answers, hence the wait.
        Wait.until(() -> "QR1".equals(caller.pendingAnswer));
    }

    @Test
    public void aMismatchingProductWarnsFirstAndCancellingEndsTheCheck() throws Exception {
        logIn("10001234", "123456", 0);
        ApproriatenessTest caller = check("000002", "4");
        DialogFragment warning = dialog(caller, "风险警示");
        // Either text is accepted in the warning.
        assertTrue(ScreenText.texts(warning.getView()).contains("R5高风险") || ScreenText.texts(warning.getView()).contains("股票型基金"));
        tap(warning.getView(), "继续交易");
        DialogFragment confirmation = dialog(caller, "不适当性确认");
        assertTrue(ScreenText.texts(confirmation.getView()).contains("不匹配"));
        tap(confirmation.getView(), "继续购买");
        // Nothing has been read or ticked yet, so "继续购买" must not close the confirmation.
        assertTrue("unread documents keep the dialog open", confirmation.isAdded());
        tap(confirmation.getView(), "取消");
        // Cancelling the confirmation finishes the caller, which ends the check.
        assertTrue(caller.isFinishing());
    }

    /** Starts a check of the product that needs the bound phone's SMS code, and types a code. */
    private ApproriatenessTest verify(boolean rightCode) throws Exception {
        ApproriatenessTest caller = check("000003", "4");
        MobileVerifyDialog verify = (MobileVerifyDialog) dialog(caller, "手机号验证");
        // The SMS code exists only after the server has issued it for account 10001234, so it is
        // waited for and read from the server.
        Wait.until(() -> servers.trade.suitability.smsCodeOf("10001234") != null);
        String code = servers.trade.suitability.smsCodeOf("10001234");
        // A wrong code is any code other than the real one: "000000", or "111111" when the real
        // code happens to be "000000".
        verify.codeEditText.setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        tap(verify.getView(), "确认");
        return caller;
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheRightOnePasses() throws Exception {
        logIn("10001234", "123456", 0);
        ApproriatenessTest refused = verify(false);
        tap(dialog(refused, "短信验证码错误").getView(), "确定");
        // The refused caller finishes, and verify(true) then builds a new caller and starts a new
        // check.
        assertTrue(refused.isFinishing());
        ApproriatenessTest passed = verify(true);
        Wait.until(() -> "QR1".equals(passed.pendingAnswer));
    }

    @Test
    public void anExpiredRiskTestLeadsToTheQuestionnaire() throws Exception {
        logIn("20005678", "654321", 1);
        ApproriatenessTest caller = check("000001", "4");
        tap(dialog(caller, "去测评").getView(), "去测评");
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(ApproriatenessTest.class.getName(), next.getComponent().getClassName());
        // The questionnaire is started with category 2, and the controller stays busy while it
        // runs.
        assertEquals(2, next.getIntExtra("category", 0));
        assertTrue(AppropriatenessController.getAlternateInstance().busy);
    }

    @Test
    public void unsignedContractsAreSignedThenTheCheckRunsOn() throws Exception {
        logIn("10001234", "123456", 0);
        ApproriatenessTest caller = check("000004", "6");
        tap(dialog(caller, "去签署").getView(), "去签署");
        Intent next = shadowOf(caller).getNextStartedActivity();
        // The product code reaches the contract list through the "approriateness_code_mark" extra.
        assertEquals("000004", next.getStringExtra("approriateness_code_mark"));
        com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys list = Robolectric.buildActivity(
                com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys.class, next).setup().get();
        // Both contracts are signed in turn, and only then does the check find the product
        // suitable.
        for (String title : new String[]{"收益凭证电子合同", "产品说明书"}) {
            signContract(list, title);
        }
        // back on the order screen the check asks again and now finds the product suitable
        screen.pause().resume();
        dialog(caller, "适当性确认");
    }

    private void signContract(com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys list, String title) throws Exception {
        // The contract list is located by position: child 1 of the first view under the content
        // root.
        ViewGroup page = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        final android.widget.ListView rows = (android.widget.ListView) page.getChildAt(1);
        // Waits until the adapter holds the two contracts before clicking.
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        shadowOf(rows).populateItems();
        // Row order is not assumed, so the row whose text starts with title is chosen.
        int position = ((String) rows.getAdapter().getItem(0)).startsWith(title) ? 0 : 1;
        shadowOf(rows).performItemClick(position);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        com.android.dazhihui.ui.delegate.screen.trade.FundsSingleCommitmentDetail detail = Robolectric.buildActivity(
                com.android.dazhihui.ui.delegate.screen.trade.FundsSingleCommitmentDetail.class, intent).setup().get();
        final android.widget.TextView text = (android.widget.TextView) detail.findViewById(R.id.tv_content);
        Wait.until(() -> text.getText().length() > 0);
        ((android.widget.CheckBox) detail.findViewById(R.id.checkbox)).setChecked(true);
        detail.findViewById(R.id.btn_confirm).performClick();
        // Only 产品说明书 asks for a second confirmation of the risk to principal before the success
        // dialog.
        if (title.equals("产品说明书")) {
            tap(dialog(detail, "该合同涉及本金损失风险，请再次确认签署。").getView(), "确定");
        }
        tap(dialog(detail, "《" + title + "》签署成功").getView(), "确定");
        assertTrue(detail.isFinishing());
        // The detail screen's result is handed back to the list as RESULT_CANCELED with no data.
        // The main looper is then idled so the list can refresh before the next contract is
        // signed.
        shadowOf(list).receiveResult(intent, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
