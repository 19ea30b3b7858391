/*
 * Walks from the main screen's trade tab to the OTC menu and then to a fund order page. Each hop
 * reads the intent the previous activity started and builds the next activity from it, because
 * Robolectric does not launch started activities on its own. The test checks that the menu shows
 * its title and that its first entry leads to a page whose product table holds one row. Tapping
 * that row fills the name and available amount.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Intent;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.delegate.screen.financial.FinancialEntrustFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundFixture;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trade menu's 券商理财: its 理财认购 opens the order page of the wealth products in their offering. */
@RunWith(RobolectricTestRunner.class)
public class OtcMenuTest extends FundFixture {

    @Test
    public void theSubscriptionEntryOpensTheOrderPageOfTheProductsInTheirOffering() throws Exception {
        logIn("10001234", "123456", 0);
        MainScreen main = Robolectric.buildActivity(MainScreen.class,
                new Intent().putExtra(MainScreen.EXTRA_TAB, MainScreen.TAB_TRADE)).setup().get();
        ListView trade = (ListView) main.findViewById(R.id.lv);
        // Row views must exist before performItemClick can click row 1.
        shadowOf(trade).populateItems();
        shadowOf(trade).performItemClick(1);
        OtcMenu menu = Robolectric.buildActivity(OtcMenu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(ScreenText.texts(menu.findViewById(android.R.id.content)).contains("券商理财"));
        ListView entries = (ListView) menu.findViewById(R.id.lv);
        shadowOf(entries).populateItems();
        shadowOf(entries).performItemClick(0);
        FundActivity screen = open(shadowOf(menu).getNextStartedActivity());

        // page(screen, 0) takes the first page of the fund screen. The wait below holds until its
        // table has loaded exactly one product.
        FinancialEntrustFragment order = page(screen, 0);
        Wait.until(() -> order.tableLayout.getDataModel().size() == 1);
        tapRow(order.getView(), "收益凭证12期");
        // The name and available-amount fields are awaited rather than read directly, since they
        // may be filled after the tap returns.
        waitForText(order.getView(), R.id.et_name, "收益凭证12期");
        waitForText(order.getView(), R.id.et_ava_money, "200000.00");
    }
}
