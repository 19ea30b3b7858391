/*
 * Robolectric tests of the trade tab of MainScreen and of the fund logout on FundDetail, checked
 * through the intents the screens start rather than by launching them. A @Before step records a
 * trade login in TradeData for every test, so the menu tests start logged in. The login test has
 * to undo that with TradeData.reset() before it builds the screen.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Intent;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.screen.moneybox.FundDetail;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TradeMenuTest {

    @Before
    public void logIn() {
        // The reply is built and then parsed back, so TradeData.onLogin receives a parsed response
        // with the "1750" field set to "t", the same as it would get from a server.
        RequestBuilder reply = RequestBuilder.parse(new RequestBuilder("12000").put("1750", "t").build());
        TradeData.onLogin("10001234", 0, reply);
    }

    /**
     * Builds MainScreen with the trade tab requested in its intent, and runs it through setup() so
     * its views exist before a test looks them up.
     */
    private MainScreen tradeTab() {
        Intent intent = new Intent().putExtra(MainScreen.EXTRA_TAB, MainScreen.TAB_TRADE);
        return Robolectric.buildActivity(MainScreen.class, intent).setup().get();
    }

    @Test
    public void theTradeMenuOpensTheScreenOfTheTappedEntry() {
        MainScreen main = tradeTab();
        ListView menu = (ListView) main.findViewById(R.id.lv);
        // The shadow ListView makes no rows until it is populated, so performItemClick(0) would
        // have no row 0 to click.
        shadowOf(menu).populateItems();
        shadowOf(menu).performItemClick(0);
        // Robolectric does not launch started activities; the test reads the next started intent
        // and checks which class it targets.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FundActivity.class.getName(), next.getComponent().getClassName());

        main.findViewById(R.id.trade_sell).performClick();
        Intent sell = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeCommonStock.class.getName(), sell.getComponent().getClassName());
        // The sell button opens the common stock trade screen with "type" set to TAB_SELL. The -1
        // default makes a missing extra fail the assertion.
        assertEquals(TradeCommonStock.TAB_SELL, sell.getIntExtra("type", -1));
    }

    @Test
    public void withoutATradeLoginTheTradeTabSendsTheUserToTheLogin() {
        // Clears the login made in logIn(), so opening the trade tab has to send the user to the
        // mobile login screen.
        TradeData.reset();
        AccountInfo.getInstance();
        MainScreen main = tradeTab();
        main.showTab(MainScreen.TAB_TRADE);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MobileLoginSM.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionAndClosesTheFundScreen() {
        FundDetail detail = Robolectric.buildActivity(FundDetail.class).setup().get();
        detail.findViewById(R.id.fund_logout).performClick();
        // A single logout click must do three things: end the TradeData session, finish FundDetail
        // and start MainScreen.
        assertFalse(TradeData.isLoggedIn());
        assertTrue(detail.isFinishing());
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
    }
}
