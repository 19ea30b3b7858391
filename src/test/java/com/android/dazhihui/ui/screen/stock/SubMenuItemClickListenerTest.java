/*
 * Tests SubMenuItemClickListener on a StockChartFragment attached to a bare FragmentActivity, with
 * no chart views involved. TradeData is reset, so item 0 starts nothing before login. After
 * TradeData.onLogin, item 0 opens TradeCommonStock on its buy tab with the stock code without its
 * market prefix, and item 2 opens the cancel tab.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;

import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.model.stock.StockVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubMenuItemClickListenerTest {

    private StockChartFragment chartOf(FragmentActivity activity, String code) {
        StockChartFragment chart = new StockChartFragment();
        // commitNow attaches the fragment synchronously, so it belongs to the activity before the
        // listener is built from it.
        activity.getSupportFragmentManager().beginTransaction().add(chart, "chart").commitNow();
        // The fragment is never set up through its own screen, so stockVo and popupWindow are
        // assigned directly.
        chart.stockVo = new StockVo("浦发银行", code, 1, false);
        chart.popupWindow = new PopupWindow(activity);
        return chart;
    }

    @Test
    public void theChartsTradeMenuOpensTheBuyTabForTheStockOnceLoggedIn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SubMenuItemClickListener menu = new SubMenuItemClickListener(chartOf(activity, "SH600000"));
        // TradeData's login state outlives a single test, so it is reset to test the logged-out
        // case first.
        TradeData.reset();
        menu.onItemClick(null, null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Logs in by parsing a reply built as a "12000" request carrying field 1750.
        TradeData.onLogin("10001234", 0, RequestBuilder.parse(new RequestBuilder("12000").put("1750", "t").build()));
        menu.onItemClick(null, null, 0, 0);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(TradeCommonStock.class.getName(), buy.getComponent().getClassName());
        assertEquals(TradeCommonStock.TAB_BUY, buy.getIntExtra("type", -1));
        // The market prefix is dropped, so SH600000 becomes 600000.
        assertEquals("600000", buy.getStringExtra("scode"));
        menu.onItemClick(null, null, 2, 0);
        assertEquals(TradeCommonStock.TAB_CANCEL, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
    }
}
