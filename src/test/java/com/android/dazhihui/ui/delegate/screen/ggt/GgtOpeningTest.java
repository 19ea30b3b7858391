/*
 * Drives the HK-Connect opening under SigningBrokerApp, whose broker_id reads 8621. The path runs
 * through a login, the trade tab's menu, three tip dialogs and five knowledge-test answers to a
 * signing prompt, and ends on the agreements screen with the e-signature agreement unsigned. Each
 * hop goes through open, which checks the class of the activity the previous screen started and
 * builds it from that same intent, so screens come up in the order the app launches them.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The HK-Connect opening of an account without HK-Connect, as broker 8621's build runs it to the signing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SigningBrokerApp.class)
public class GgtOpeningTest extends SuitabilityFixture {

    /**
     * Reuses the intent the app itself built, so the new screen sees exactly the extras its caller
     * put in; a started activity of another class fails the assertion at once.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void theMenuLeadsThroughTheTipsAndTheKnowledgeTestToTheAgreement() throws Exception {
        // the start stores the texts the tips are read from
        Robolectric.buildActivity(PrivateAgreementActivity.class).setup();
        logIn("10003456", "123456", 0);
        MainScreen main = Robolectric.buildActivity(MainScreen.class,
                new Intent().putExtra(MainScreen.EXTRA_TAB, MainScreen.TAB_TRADE)).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lv);
        shadowOf(list).populateItems();
        // Row 3 of the trade tab's list is the entry that starts GgtTradeMenu, as open below
        // asserts.
        shadowOf(list).performItemClick(3);
        GgtTradeMenu menu = open(main, GgtTradeMenu.class);
        // The tips come one after another, each only once the previous one is confirmed, so the
        // three calls must keep this order.
        tap(dialog(menu, "港股通交易以港币报价、人民币交收，存在汇率风险。").getView(), "确定");
        tap(dialog(menu, "港股通股票不设涨跌幅限制，交易规则与A股不同。").getView(), "确定");
        tap(dialog(menu, "开通港股通须先完成港股通知识测评。").getView(), "确定");

        RiskEvaluationNew test = open(menu, RiskEvaluationNew.class);
        final ViewGroup options = (ViewGroup) test.findViewById(R.id.ll);
        View next = test.findViewById(R.id.btnNext);
        // The questions load after the screen is set up, so the first option must be shown before
        // any click lands on it.
        Wait.until(() -> ((ViewGroup) options.getChildAt(0)).getChildAt(0).isShown());
        for (int q = 0; q < 5; q++) {
            // Every question is answered with its fourth option: for the fourth question (q == 3)
            // that option sits directly in the options layout at index 4, and for the others it is
            // child 3 of the RadioGroup at index 0; btnNext then moves on.
            View option = q == 3 ? options.getChildAt(1 + 3) : ((RadioGroup) options.getChildAt(0)).getChildAt(3);
            option.performClick();
            next.performClick();
        }
        tap(dialog(test, "开通港股通须先签署《电子签名约定书》。").getView(), "去签署");

        final CashBaoQuirys agreements = open(test, CashBaoQuirys.class);
        // The agreement list arrives after the screen opens, so the test waits for the unsigned
        // label instead of reading it once.
        Wait.until(() -> ScreenText.texts(agreements.getWindow().getDecorView()).contains("电子签名约定书（未签署）"));
    }
}
