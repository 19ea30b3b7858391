/*
 * Covers the structured-fund subscription and offering pages reached from the trade menu, plus the
 * cancel tab that can send an order back to its page. page does the whole navigation: log in, open
 * trade-list row 4, then the fund menu, then the chosen business. It then types a fund code and
 * waits for the redeemable amount and the name, which shows the lookup has finished. order enters
 * an amount and passes the order dialog and the risk dialog. Tests then follow the rest of the
 * dialog chain, whose steps differ between the suitability path and the offering path.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;
import com.android.dazhihui.ui.delegate.screen.fund.IFundMenu;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.android.dazhihui.ui.delegate.screen.margin.MarginFixture.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The structured-fund screen from the trade menu's 场内基金: its subscription pages and the cancel list of their orders. */
@RunWith(RobolectricTestRunner.class)
public class StructuredFundTest extends SuitabilityFixture {
    /**
     * The host is kept as a field because dialogs, the tab indicator and the current fragment are
     * all looked up through it after page returns.
     */
    private StructuredFundCommonActivity host;

    /** Logs in and opens a business of the 场内基金 menu (0 申购, 1 认购); gives its page with the parent fund looked up. */
    private View page(int business) throws Exception {
        logIn("10001234", "123456", 0);
        MainScreen main = Robolectric.buildActivity(MainScreen.class,
                new Intent().putExtra(MainScreen.EXTRA_TAB, MainScreen.TAB_TRADE)).setup().get();
        ListView trade = (ListView) main.findViewById(R.id.lv);
        shadowOf(trade).populateItems();
        // Row 4 is the entry whose menu the assertion below expects to be titled 场内基金.
        shadowOf(trade).performItemClick(4);
        IFundMenu menu = Robolectric.buildActivity(IFundMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(ScreenText.texts(menu.findViewById(android.R.id.content)).contains("场内基金"));
        ListView businesses = (ListView) menu.findViewById(R.id.lv);
        shadowOf(businesses).populateItems();
        shadowOf(businesses).performItemClick(business);
        host = Robolectric.buildActivity(StructuredFundCommonActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        final View view = host.getCurrentFragment().getView();
        ((EditText) view.findViewById(R.id.if_tx2)).setText("161812");
        // Waiting on this amount ensures the lookup is complete before the fund name is read.
        Wait.until(() -> "100000.00".equals(((TextView) view.findViewById(R.id.tv_canBuyBack)).getText().toString()));
        assertEquals("深成指分级", ((TextView) view.findViewById(R.id.tv_fundName)).getText().toString());
        return view;
    }

    /** Orders an amount and confirms the fund's risk confirmation. */
    private void order(View page, String title) throws Exception {
        ((EditText) page.findViewById(R.id.if_tx3)).setText("10000");
        page.findViewById(R.id.if_btn).performClick();
        tap(dialog(host, title).getView(), "确定");
        // These two dialogs must appear in this order, or tap will not find its button.
        tap(dialog(host, "基金风险确认").getView(), "确认买入");
    }

    @Test
    public void aSubscriptionPassesTheSuitabilityCheckAndIsCancelledAndSubscribedAgainFromTheCancelList() throws Exception {
        final View page = page(0);
        order(page, "分级基金申购");
        View confirmation = dialog(host, "适当性确认").getView();
        // The box is ticked before 继续购买 is tapped; continuing without the tick is not exercised
        // here.
        confirmation.findViewById(R.id.img_checkbox).performClick();
        tap(confirmation, "继续购买");
        tap(dialog(host, "分级基金存在份额折算风险，请确认是否继续申购。").getView(), "确定");
        tap(dialog(host, "委托请求提交成功。合同号为：F1").getView(), "确定");

        // Switches to the cancel tab by tapping its label inside the indicator.
        tap(host.findViewById(R.id.magic_indicator), "撤单");
        Fragment cancels = host.getCurrentFragment();
        final TableLayoutGroup table = (TableLayoutGroup) cancels.getView().findViewById(R.id.tableLayout);
        Wait.until(() -> table.getDataModel().size() == 1);
        // This tapRow is MarginFixture's static helper, which takes a table and a row index, not
        // the fixture's text-based variant.
        tapRow(table, 0);
        // Choosing 撤单再买入 rather than a plain cancel is what sends the flow back to the
        // subscription page.
        tap(dialog(host, "是否撤单？").getView(), "撤单再买入");
        tap(dialog(host, "撤单成功，合同号：F1").getView(), "确定");
        // The identity check requires the original subscription view to be shown again, not a new
        // one, with the redeemable amount reloaded.
        Wait.until(() -> host.getCurrentFragment().getView() == page
                && "100000.00".equals(((TextView) page.findViewById(R.id.tv_canBuyBack)).getText().toString()));
        assertEquals("161812", ((EditText) page.findViewById(R.id.if_tx2)).getText().toString());
        // The cancelled order should leave the cancel table empty.
        Wait.until(() -> table.getDataModel().isEmpty());
    }

    @Test
    public void anOfferOutsideItsPeriodIsRefusedAndTheCodeCleared() throws Exception {
        final View page = page(1);
        order(page, "分级基金认购");
        dialog(host, "该基金不在认购期");
        // The refusal is expected to clear the fund code field as well.
        Wait.until(() -> ((EditText) page.findViewById(R.id.if_tx2)).length() == 0);
    }

    @Test
    public void aFundInItsOfferingIsSubscribedWithoutTheSuitabilityCheck() throws Exception {
        final View page = page(1);
        ((EditText) page.findViewById(R.id.if_tx2)).setText("160920");
        // Typing a second code replaces the default lookup, and waiting on the new name shows the
        // replacement took effect.
        Wait.until(() -> "恒泰消费分级".equals(((TextView) page.findViewById(R.id.tv_fundName)).getText().toString()));
        ((EditText) page.findViewById(R.id.if_tx3)).setText("50000");
        page.findViewById(R.id.if_btn).performClick();
        tap(dialog(host, "分级基金认购").getView(), "确定");
        // On this path no suitability or risk-confirmation dialog appears; the offering notice
        // comes straight after the order dialog.
        tap(dialog(host, "认购期募集的资金在基金成立前不计收益，请确认是否继续认购。").getView(), "确定");
        tap(dialog(host, "委托请求提交成功。合同号为：F1").getView(), "确定");
    }
}
