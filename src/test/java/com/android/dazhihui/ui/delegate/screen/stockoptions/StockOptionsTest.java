/*
 * Tests the stock-option order fragment in open mode and close mode. Each case mounts the fragment
 * in the shared bare activity, with a position type and a trade type as arguments. In open mode a
 * contract is looked up by code, and the test waits for the buyable count before checking the
 * name, price and book levels. In close mode the position table loads, and tapping a row fills the
 * form. confirm enters a quantity, presses the order button and accepts the trade confirmation.
 * Each test then waits for the submission dialog and checks the follow-up state.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;
import com.android.dazhihui.ui.widget.DropDownEditTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StockOptionsTest extends SuitabilityFixture {
    private FragmentActivity host;

    /**
     * This method has the same name as the inherited three-argument logIn, so the inner call goes
     * to the fixture's overload. The host activity made here is what page attaches fragments to.
     */
    @Before
    public void logIn() throws Exception {
        logIn("10001234", "123456", 0);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The order page for a position type (0 open, 1 close) and trade type (0 buy style). */
    private StockOptionsEntrustFragment page(int postType, int tradeType) {
        Bundle args = new Bundle();
        args.putInt("postype", postType);
        args.putInt("type", tradeType);
        StockOptionsEntrustFragment page = new StockOptionsEntrustFragment();
        page.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView is non-null when page returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, or NullPointerException if the page
     * has no such view.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void confirm(final View page, String count) throws Exception {
        ((EditText) page.findViewById(R.id.stock_operate_et)).setText(count);
        page.findViewById(R.id.operate_btn).performClick();
        tap(dialog(host, "交易确认").getView(), "确定");
    }

    @Test
    public void aBuyToOpenTakesTheBestSellAndTheMostTheCashAllows() throws Exception {
        final View page = page(0, 0).getView();
        // In open mode the position table is hidden; only the close-mode test reads it.
        assertEquals(View.GONE, page.findViewById(R.id.tableLayout).getVisibility());
        ((EditText) page.findViewById(R.id.stock_code_et)).setText("10004321");
        // The buyable count is used as the sign that the quote has loaded, so the name, price and
        // level assertions that follow read settled values.
        Wait.until(() -> "39".equals(text(page, R.id.can_num_value_text)));
        assertEquals("50ETF购3月2800", text(page, R.id.stock_name_et));
        assertEquals("0.1260", text(page, R.id.stock_price_et));
        assertEquals("0.1210", text(page, R.id.buy04_price_text));
        assertEquals("0.1200", text(page, R.id.buy05_price_text));
        assertEquals("0.1290", text(page, R.id.sell04_price_text));
        confirm(page, "2");
        // dialog is called only to wait for a dialog with this exact text; the two leading spaces
        // are part of the expected message.
        dialog(host, "  委托请求提交成功，委托号为：O1");
    }

    @Test
    public void aMarketSellToCloseSellsOutOfTheRightsPositionPicked() throws Exception {
        final StockOptionsEntrustFragment close = page(1, 0);
        final View page = close.getView();
        Wait.until(() -> close.tableLayout.getDataModel().size() == 1);
        // Column 2 of the single position row holds 5, the same figure the form shows as sellable
        // once the row is tapped.
        assertEquals("5", close.tableLayout.getDataModel().get(0).values[2]);
        ((ViewGroup) ((ViewGroup) close.tableLayout.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
        Wait.until(() -> "5".equals(text(page, R.id.can_num_value_text)));
        assertEquals("0.1240", text(page, R.id.stock_price_et));
        DropDownEditTextView modes = (DropDownEditTextView) page.findViewById(R.id.sp_wtsf);
        // Picking index 3 of the price-mode drop-down is expected to replace the price field's
        // content with the market-order label.
        modes.setData(modes.getDataList(), 3, true);
        assertEquals("市价委托", text(page, R.id.stock_price_et));
        confirm(page, "3");
        dialog(host, "  委托请求提交成功，委托号为：O1");
        // After selling 3 of 5, the row is expected to reload in place with 2 left, so the table
        // stays at one row.
        Wait.until(() -> close.tableLayout.getDataModel().size() == 1 && "2".equals(close.tableLayout.getDataModel().get(0).values[2]));
    }

    @Test
    public void afterAMarketOrderTheFormShowsTheLimitModeItWillSend() throws Exception {
        final View page = page(0, 0).getView();
        ((EditText) page.findViewById(R.id.stock_code_et)).setText("10004321");
        Wait.until(() -> "39".equals(text(page, R.id.can_num_value_text)));
        DropDownEditTextView modes = (DropDownEditTextView) page.findViewById(R.id.sp_wtsf);
        modes.setData(modes.getDataList(), 3, true);
        confirm(page, "2");
        dialog(host, "  委托请求提交成功，委托号为：O1");
        // Once a market order is sent, the mode drop-down is expected to return to limit, and the
        // price field becomes editable again.
        assertEquals("限价委托", modes.getText().toString());
        assertTrue(page.findViewById(R.id.stock_price_et).isEnabled());
    }
}
