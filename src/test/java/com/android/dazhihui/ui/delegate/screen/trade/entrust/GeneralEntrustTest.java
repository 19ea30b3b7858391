/*
 * Drives the stock entrust page inside TradeCommonStock through the dialogs of an order, using
 * SuitabilityFixture's login, dialog and tap helpers. open logs in, starts the screen on a tab
 * with a stock code, and polls until the GeneralEntrust fragment exists and has resolved the
 * stock's name; prices and available counts show only after that. Each test then fills price and
 * count, calls confirmEntrust and answers the named dialogs in order. The servers' answers decide
 * which dialog comes next: the suitability check, a risk warning, the result or an error.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeneralEntrustTest extends SuitabilityFixture {

    private GeneralEntrust open(int tab, String code) throws Exception {
        logIn("10001234", "123456", 0);
        Intent intent = new Intent().putExtra("type", tab).putExtra("scode", code);
        final TradeCommonStock host = Robolectric.buildActivity(TradeCommonStock.class, intent).setup().get();
        final GeneralEntrust[] page = new GeneralEntrust[1];
        // All fragments are scanned on every poll because the page is added asynchronously; an
        // empty stock name means the code has not been resolved yet.
        Wait.until(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f instanceof GeneralEntrust) {
                    page[0] = (GeneralEntrust) f;
                }
            }
            return page[0] != null && !page[0].stockInput.getStockName().isEmpty();
        });
        return page[0];
    }

    @Test
    public void aBuyPassesTheSuitabilityCheckMovesTheHoldingsAndShowsTheContractNumber() throws Exception {
        GeneralEntrust page = open(TradeCommonStock.TAB_BUY, "600000");
        // The pattern matches only once a whole share count is shown, so the count is typed after
        // the quote has been applied.
        Wait.until(() -> page.availableLabel.getText().toString().matches("可买 \\d+ 股"));
        page.countEdit.setText("200");
        page.confirmEntrust();
        Activity host = page.getActivity();
        DialogFragment order = dialog(host, "买入确认");
        String details = ScreenText.texts(order.getView()).toString();
        assertTrue(details, details.contains("600000") && details.contains("200"));
        tap(order.getView(), "确定");
        // The checkbox is ticked before 继续购买, which is how this dialog is answered on the success
        // path.
        DialogFragment confirmation = dialog(host, "适当性确认");
        confirmation.getView().findViewById(R.id.img_checkbox).performClick();
        tap(confirmation.getView(), "继续购买");

        DialogFragment result = dialog(host, "委托结果");
        String text = ScreenText.texts(result.getView()).toString();
        assertTrue(text, text.contains("委托已提交，合同号："));
        tap(result.getView(), "确定");
        // the order at the stock's price fills at once: the holdings list shows 1000 + 200 shares
        Wait.until(() -> page.rowData.size() > 0 && holding(page, "600000").contains("1200"));

        // a stock after another takes its own price, and is checked again: its higher risk level warns first
        page.stockInput.setStockCode("000001");
        Wait.until(() -> page.priceEdit.getText().toString().equals("12.50"));
        // in 市价委托 the field keeps its -- through a code change; back in 限价委托 the new stock's price shows
        page.priceTypeView.setData(page.priceTypeView.getDataList(), 1, true);
        page.stockInput.setStockCode("688001");
        Wait.until(() -> !page.stockInput.getStockName().isEmpty() && page.availableLabel.getText().toString().matches("可买 \\d+ 股"));
        assertEquals("--", page.priceEdit.getText().toString());
        page.priceTypeView.setData(page.priceTypeView.getDataList(), 0, true);
        assertEquals("30.00", page.priceEdit.getText().toString());
        page.countEdit.setText("100");
        page.confirmEntrust();
        tap(dialog(host, "买入确认").getView(), "确定");
        // The test ends once the risk warning shows; it does not answer it.
        dialog(host, "风险警示");
    }

    @Test
    public void aPriceOutsideTheLimitsGetsTheServersError() throws Exception {
        GeneralEntrust page = open(TradeCommonStock.TAB_SELL, "600000");
        // 12.00 lies above the 11.00 upper bound quoted in the expected error, so the server
        // refuses the sell.
        page.priceEdit.setText("12.00");
        page.countEdit.setText("100");
        page.confirmEntrust();
        Activity host = page.getActivity();
        tap(dialog(host, "卖出确认").getView(), "确定");
        dialog(host, "委托价格超出涨跌停价格范围（9.00-11.00）");
    }

    private static String holding(GeneralEntrust page, String code) {
        // Returns the first row that lists the code anywhere, as Arrays.toString, or an empty
        // string when none does, so the caller's contains check fails rather than throws.
        for (String[] row : page.rowData) {
            if (java.util.Arrays.asList(row).contains(code)) {
                return java.util.Arrays.toString(row);
            }
        }
        return "";
    }
}
