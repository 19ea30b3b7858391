/*
 * Drives the risk questionnaire screens in Robolectric against the servers that SuitabilityFixture
 * starts. Each test logs in with logIn, then follows every screen switch through open, which
 * checks the intent started last and builds that activity from it. The first test goes from the
 * trade tab's menu to the suitability questionnaire and checks the level its answers give. The
 * second checks the toast shown for an expired result. The third goes from the fund account tip to
 * the fund risk test, which is answered page by page.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.TipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The risk questionnaires, the risk result and the risk tip. */
@RunWith(RobolectricTestRunner.class)
public class RiskQuestionnaireTest extends SuitabilityFixture {

    /**
     * Takes the next intent that from started and asserts it targets screen. It then builds and
     * sets up screen with that same intent, so the extras the caller put in reach it.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void theSuitabilityMenusQuestionnaireGivesTheLevelOfTheAnswers() throws Exception {
        logIn("10001234", "123456", 0);
        MainScreen main = Robolectric.buildActivity(MainScreen.class,
                new Intent().putExtra(MainScreen.EXTRA_TAB, MainScreen.TAB_TRADE)).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.lv);
        shadowOf(menu).populateItems();
        // Position 5 of the trade tab's list is the entry that starts AppropriatenessMenu, as the
        // following open asserts.
        shadowOf(menu).performItemClick(5);
        AppropriatenessMenu suitability = open(main, AppropriatenessMenu.class);
        assertTrue(ScreenText.texts(suitability.getWindow().getDecorView()).contains("适当性管理"));
        ListView entries = (ListView) suitability.findViewById(R.id.lv);
        shadowOf(entries).populateItems();
        shadowOf(entries).performItemClick(0);
        final ApproriatenessTest test = open(suitability, ApproriatenessTest.class);

        // The test waits after this first submit click until five questions are loaded, and only
        // then answers them.
        test.submit.performClick();
        Wait.until(() -> test.questions.size() == 5);
        int[] choices = {4, 1, 1, 1, 1};
        for (int q = 0; q < choices.length; q++) {
            // Option n (counted from 1) is clicked as child 2*(n-1) of checkviewLL. So choice 4
            // clicks child 6 and choice 1 clicks child 0.
            View row = test.qAdapter.getView(q, null, test.listView);
            ((ViewGroup) row.findViewById(R.id.checkviewLL)).getChildAt(2 * (choices[q] - 1)).performClick();
        }
        test.submit.performClick();
        tap(dialog(test, "信息提示").getView(), "确认");
        // The answers {4, 1, 1, 1, 1} are expected to give the level C1保守型, shown first in the
        // completion dialog and then on RiskAbilityQuery.
        tap(dialog(test, "测评完成，您的风险承受能力等级为：C1保守型").getView(), "确定");

        final RiskAbilityQuery result = open(test, RiskAbilityQuery.class);
        final RiskLevelView level = (RiskLevelView) result.findViewById(R.id.risklevelview);
        // The level view fills in after its query returns, so the title is waited for rather than
        // read at once.
        Wait.until(() -> level.getTitle().equals("C1保守型"));
        assertEquals(5, level.levelNames.length);
    }

    @Test
    public void anExpiredResultIsToldOnTheRiskInformation() throws Exception {
        // Account 20005678 in mode 1 is the one whose risk test has expired, and the other tests
        // here and in SuitabilityCheckTest rely on that too.
        logIn("20005678", "654321", 1);
        Robolectric.buildActivity(RiskAbilityQuery.class).setup();
        Wait.until(() -> "您的风险测评已过期，请再次参加测评。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFundAccountTipOffersTheFundRiskTestPageByPage() throws Exception {
        logIn("20005678", "654321", 1);
        ApproriatenessTest caller = Robolectric.buildActivity(ApproriatenessTest.class).setup().get();
        AppropriatenessController.getInstance().startTrade(caller, caller, null, null, null, "25", "18", "0");
        tap(dialog(caller, "开立基金公司账户前请先完成基金风险承受能力测评。").getView(), "确定");
        TipActivity tip = open(caller, TipActivity.class);
        tap(dialog(tip, "风险提示").getView(), "去测评");
        // Choosing "去测评" finishes the tip screen before the fund risk test is opened from it.
        assertTrue(tip.isFinishing());
        final RiskEvaluationNew test = open(tip, RiskEvaluationNew.class);

        final ViewGroup options = (ViewGroup) test.findViewById(R.id.ll);
        final View next = test.findViewById(R.id.btnNext);
        // Waits until the first question is on screen: child 1 of ll is hidden and the first
        // button of the radio group at child 0 is shown.
        Wait.until(() -> options.getChildAt(1).getVisibility() == View.GONE && ((ViewGroup) options.getChildAt(0)).getChildAt(0).isShown());
        for (int q = 0; q < 5; q++) {
            // The fourth question (q == 3) takes its option as child 4 of ll itself. Every other
            // question takes the fourth button (index 3) of the radio group at child 0. These
            // answers are expected to give C4积极型.
            View option = q == 3 ? options.getChildAt(1 + 3) : ((RadioGroup) options.getChildAt(0)).getChildAt(3);
            option.performClick();
            next.performClick();
        }
        dialog(test, "答题成功！你当前的风险等级为：C4积极型");
    }
}
