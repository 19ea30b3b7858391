/*
 * Tests the notices a trade login brings on the trade tab and the order they come in: the
 * electronic signature offer, then the system notice, then the return-visit call.
 * logInOnTheLoginScreen goes through the real login screen so that MainScreen is built from the
 * intent it started. The other tests log in with the fixture's logIn and set
 * TradeLoginInfoScreen.noticesDue before building MainScreen. Signing moves through three
 * activities, and each result is passed back by hand with receiveResult, as Robolectric does not
 * deliver results itself.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.Wait;
import com.android.dazhihui.stub.TradeServer;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoElectronSign;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.margin.AccountPass;
import com.android.dazhihui.ui.delegate.screen.newTrade.RegionTableSM;
import com.android.dazhihui.ui.delegate.screen.trade.FundsSingleCommitmentDetail;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notices a trade login brings, shown on the trade tab one after another. */
@RunWith(RobolectricTestRunner.class)
public class PostLoginNoticesTest extends SuitabilityFixture {

    /** Logs in on the login screen, as the user does, and opens the trade tab it goes to. */
    private MainScreen logInOnTheLoginScreen() throws Exception {
        // HAS_READ is stored before TradeLogin is built, as TradeLoginTest also does in its setup.
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("HAS_READ", true);
        final TradeLogin login = Robolectric.buildActivity(TradeLogin.class).setup().get();
        // The branch list loads from the server, and the picker is only opened once it is there.
        Wait.until(() -> login.regions != null);
        login.branchText.performClick();
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        RegionTableSM table = Robolectric.buildActivity(RegionTableSM.class, picker).setup().get();
        // Picks the first branch, taking the list as the first child of the picker's content root.
        shadowOf((ListView) ((ViewGroup) table.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        shadowOf(login).receiveResult(picker, shadowOf(table).getResultCode(), shadowOf(table).getResultIntent());
        login.accountView.getMEditText().setText("10001234");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(login::isFinishing);
        // MainScreen is built from the intent the login screen started, so it gets that intent's
        // tab extra.
        return Robolectric.buildActivity(MainScreen.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * started works as an out parameter: the IntentForResult is written into it so the caller can
     * later return a result to that same intent.
     */
    private static <T extends Activity> T openForResult(Activity from, Class<T> screen, ShadowActivity.IntentForResult[] started) {
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0].intent).setup().get();
    }

    @Test
    public void aTradeLoginsNoticesAreShownInTurn() throws Exception {
        MainScreen main = logInOnTheLoginScreen();
        tap(dialog(main, "您尚未签署《电子签名约定书》，是否现在签署？").getView(), "签署");
        tap(dialog(main, "马上签署").getView(), "马上签署");

        ShadowActivity.IntentForResult[] signing = new ShadowActivity.IntentForResult[1];
        CashBaoElectronSign sign = openForResult(main, CashBaoElectronSign.class, signing);
        tap(sign.findViewById(android.R.id.content), "阅读并签署");
        ShadowActivity.IntentForResult[] reading = new ShadowActivity.IntentForResult[1];
        FundsSingleCommitmentDetail agreement = openForResult(sign, FundsSingleCommitmentDetail.class, reading);
        final TextView text = (TextView) agreement.findViewById(R.id.tv_content);
        Wait.until(() -> text.getText().toString().startsWith("客户同意以电子签名方式"));
        ((CheckBox) agreement.findViewById(R.id.checkbox)).setChecked(true);
        agreement.findViewById(R.id.btn_confirm).performClick();
        tap(dialog(agreement, "协议签署成功").getView(), "确定");
        // The agreement screen ends with result code 2, and passing that code to the signing page
        // finishes it.
        assertEquals(2, shadowOf(agreement).getResultCode());
        shadowOf(sign).receiveResult(reading[0].intent, 2, null);
        assertTrue(sign.isFinishing());
        // Returning the signing page's result to main lets the next notice show.
        shadowOf(main).receiveResult(signing[0].intent, shadowOf(sign).getResultCode(), null);

        tap(dialog(main, "尊敬的客户，本周六系统升级维护，届时暂停交易服务。").getView(), "确定");
        // CALL_PHONE is granted so that tapping "拨打" starts an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(dialog(main, "您的账户信息需要回访确认，请致电客服。").getView(), "拨打");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the hotline 95000.
        assertEquals("tel:95000", call.getDataString());
    }

    @Test
    public void twoAgreementsToSignStillOpenTheSigningPage() throws Exception {
        // Wraps the server's "12376" handler: its usual answer gets an extra row 1 with "1863" =
        // "0" and "1871" = "1". The test checks that this two-row reply still opens
        // CashBaoElectronSign.
        TradeServer.Handler protocols = servers.trade.handler("12376");
        servers.trade.handle("12376", (r, s) -> protocols.answer(r, s).beginRow(1).putRow("1863", "0").putRow("1871", "1").endRow(1));
        MainScreen main = logInOnTheLoginScreen();
        tap(dialog(main, "您尚未签署《电子签名约定书》，是否现在签署？").getView(), "签署");
        tap(dialog(main, "马上签署").getView(), "马上签署");
        openForResult(main, CashBaoElectronSign.class, new ShadowActivity.IntentForResult[1]);
    }

    @Test
    public void aNoticesButtonsStayLockedForItsSeconds() throws Exception {
        logIn("20005678", "654321", 1);
        // noticesDue makes the MainScreen built next show the notices of the login done just
        // before.
        TradeLoginInfoScreen.noticesDue = true;
        MainScreen main = Robolectric.buildActivity(MainScreen.class,
                new Intent().putExtra(MainScreen.EXTRA_TAB, MainScreen.TAB_TRADE)).setup().get();
        DialogFragment notice = dialog(main, "您的风险承受能力测评已过期，请重新测评。");
        notice.getView().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A click right away is ignored, so the notice stays added.
        assertTrue(notice.isAdded());
        // After the main looper's clock moves on 4 seconds, the same button works and starts
        // RiskEvaluationNew.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        notice.getView().findViewById(R.id.confirm).performClick();
        Intent test = shadowOf(main).getNextStartedActivity();
        assertEquals(RiskEvaluationNew.class.getName(), test.getComponent().getClassName());
        // The test is opened with type 1, and the session is kept.
        assertEquals(1, test.getIntExtra("type", 0));
        assertTrue(TradeData.isLoggedIn());
    }

    @Test
    public void thePasswordNoticeChangesTheTradePasswordForTheNextLogin() throws Exception {
        logIn("10004567", "112233", 0);
        TradeLoginInfoScreen.noticesDue = true;
        MainScreen main = Robolectric.buildActivity(MainScreen.class,
                new Intent().putExtra(MainScreen.EXTRA_TAB, MainScreen.TAB_TRADE)).setup().get();
        // The signature offer comes first for this account, so it is declined to reach the
        // password notice.
        tap(dialog(main, "您尚未签署《电子签名约定书》，是否现在签署？").getView(), "取消");
        tap(dialog(main, "您的交易密码已长期未修改，为了账户安全，请修改交易密码。").getView(), "修改密码");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountPass.class.getName(), next.getComponent().getClassName());
        AccountPass change = Robolectric.buildActivity(AccountPass.class, next).setup().get();
        change.findViewById(R.id.btn).performClick();
        // The expected toasts begin with two full-width spaces, which are part of the text
        // compared.
        assertEquals("　　原密码、新密码和确认新密码都必须填写。", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_old_pass)).setText("112233");
        ((EditText) change.findViewById(R.id.et_new_pass)).setText("778899");
        ((EditText) change.findViewById(R.id.et_confirm_pass)).setText("778890");
        // The confirmation "778890" differs from the new password "778899".
        change.findViewById(R.id.btn).performClick();
        assertEquals("　　两次输入的新密码不一致。", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_confirm_pass)).setText("778899");
        change.findViewById(R.id.btn).performClick();
        tap(dialog(change, "修改交易密码成功").getView(), "确定");
        assertTrue(change.isFinishing());

        // A new login with each password shows that the server now accepts only the new one.
        assertFalse(login("10004567", "112233").isSuccess());
        assertTrue(login("10004567", "778899").isSuccess());
    }

    /**
     * Sends the same login message as the fixture's logIn with mode 0, but skips
     * TradeData.onLogin, so only the reply is checked.
     */
    private static RequestBuilder login(String account, String password) throws Exception {
        return call(TradeData.createRequest("12000").put("1016", "Z").put("1017", account).put("1018", password).put("1013", 0));
    }
}
