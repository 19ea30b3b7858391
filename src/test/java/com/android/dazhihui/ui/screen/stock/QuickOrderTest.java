/*
 * Robolectric test of a quick buy from the stock chart, built on SuitabilityFixture's logIn, call,
 * dialog and tap helpers. The test logs in and opens the SH600000 chart. It taps the trade button,
 * which must show the deal mask, enters price 10.00 and quantity 100, and taps buy. It then
 * accepts the suitability confirmation. The order counts as filled once the mask hides and the
 * trade server's holdings show 1100 of the stock.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuickOrderTest extends SuitabilityFixture {

    /** The count of a stock the account holds, as the trade server's holdings list (11146) says. */
    private static String heldCount(String code) throws Exception {
        // Each call sends a fresh request. The loop returns column 1060 from the first row whose
        // column 1036 equals the code.
        RequestBuilder reply = call(TradeData.createRequest("11146"));
        for (int i = 0; i < reply.getRowCount(); i++) {
            if (code.equals(reply.getValue(i, "1036"))) {
                return reply.getValue(i, "1060");
            }
        }
        // A stock the account does not hold reads as "0", so the polling wait compares strings and
        // never gets null.
        return "0";
    }

    @Test
    public void aQuickBuyFromTheChartPassesTheCheckAndIsFilled() throws Exception {
        logIn("10001234", "123456", 0);
        Intent intent = new Intent().putExtra("code", "SH600000").putExtra("name", "浦发银行").putExtra("type", 1).putExtra("market", 1);
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, intent).setup().get();
        screen.findViewById(R.id.chart_trade).performClick();
        StockChartFragment chart = screen.fragment;
        // Tapping the trade button must raise the deal mask over the chart.
        assertEquals(View.VISIBLE, chart.dealMaskView.getVisibility());
        FastDealsView deals = chart.fastDealsView;
        deals.setDeal("10.00", "100");
        chart.popupWindow.getContentView().findViewById(R.id.fast_buy).performClick();

        DialogFragment confirmation = dialog(screen, "适当性确认");
        // The checkbox is ticked before "继续购买" is tapped.
        confirmation.getView().findViewById(R.id.img_checkbox).performClick();
        tap(confirmation.getView(), "继续购买");
        Wait.until(() -> chart.dealMaskView.getVisibility() == View.GONE);
        // The fill is asynchronous, so the holding is polled. The expected 1100 is the 100 shares
        // bought on top of the stub account's earlier holding.
        Wait.until(() -> "1100".equals(heldCount("600000")));
    }
}
