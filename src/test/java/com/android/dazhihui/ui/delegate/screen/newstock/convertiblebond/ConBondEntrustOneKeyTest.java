/*
 * Drives the one-key convertible-bond subscription page through its confirm and result dialogs,
 * with the page hosted as a fragment in a bare activity. Setup logs in, attaches the page and
 * waits for three bond rows. It then builds the row views so each row's checkbox can be reached by
 * child index. Each test calls subscribe, which presses confirm, accepts the confirmation dialog
 * and returns the result dialog's text, so the per-bond outcome lines can be compared against what
 * was ticked.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConBondEntrustOneKeyTest extends SuitabilityFixture {
    private FragmentActivity host;
    private ConBondEntrustOneKey page;
    private ListView list;

    /** The one-key page in a tab host, once the bonds and their checks are listed. */
    @Before
    public void open() throws Exception {
        logIn("10001234", "123456", 0);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new ConBondEntrustOneKey();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        list = (ListView) page.getView().findViewById(R.id.listview);
        // Later tests reach rows by child indexes 1 and 2, so they need three rows. The adapter
        // can be set before its rows are there, which is why both conditions are checked.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Under Robolectric a ListView has no child views until populated, and getChildAt would
        // return null.
        shadowOf(list).populateItems();
    }

    private String subscribe() throws Exception {
        page.getView().findViewById(R.id.btn_confirm).performClick();
        tap(dialog(host, "可转债申购信息确认").getView(), "申购");
        View result = dialog(host, "申购结果").getView();
        // All texts of the result dialog are joined into one string. Tests can then search it for
        // substrings, including the newline between a bond's line and its order number.
        return ScreenText.texts(result).toString();
    }

    @Test
    public void everyTickedBondGoesOutAsARowAndEachRowGetsItsOwnOutcome() throws Exception {
        List<String> rows = ScreenText.texts(list);
        assertTrue(rows.contains("远航转债 070123") && rows.contains("须确认风险"));
        String outcome = subscribe();
        assertTrue(outcome, outcome.contains("恒泰转债(754321) 申购成功\n委托编号：B1"));
        assertTrue(outcome, outcome.contains("远航转债(070123) 申购成功\n委托编号：B2"));
        assertTrue(outcome, outcome.contains("科创转债(718001) 申购失败\n原因：未开通科创板可转债申购权限"));
        tap(dialog(host, "申购结果").getView(), "好的");
        // After the result is dismissed, the list is expected to shrink from three rows to one.
        Wait.until(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void anUntickedBondStaysOutOfTheBatch() throws Exception {
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb)).setChecked(false);
        ((CheckBox) list.getChildAt(2).findViewById(R.id.cb)).setChecked(false);
        String outcome = subscribe();
        assertTrue(outcome, outcome.contains("恒泰转债(754321) 申购成功\n委托编号：B1"));
        // An index of -1 means the bond code appears nowhere in the result, so an unticked row
        // produced no outcome line at all.
        assertEquals(outcome, -1, outcome.indexOf("070123"));
        assertEquals(outcome, -1, outcome.indexOf("718001"));
    }
}
