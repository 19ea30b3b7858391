/*
 * Tests the NEEQ trade screen, ThreeTradeFragmentActivity, both as reached from the cancel list
 * and as opened directly by intent. open builds the intent the cancel list would send. openIntent
 * keeps the controller for teardown and returns the trade fragment's view. waitFor waits for a
 * text to appear on the page. order enters a quantity and accepts the sell confirmation. press
 * waits for a dialog with a view, clicks a button by id and idles the main looper so posted work
 * runs. The tests cover quote labels, book depth and protected-price orders.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThreeTradeTest extends SuitabilityFixture {
    /**
     * openIntent replaces this on every call, so teardown only reaches the last screen a test
     * opened.
     */
    private ActivityController<ThreeTradeFragmentActivity> screen;

    @Before
    public void logIn() throws Exception {
        // Same name as the inherited overload; the call inside resolves to the fixture's
        // three-argument logIn.
        logIn("10001234", "123456", 0);
    }

    /** Ends the screen's quote polling. */
    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** The NEEQ screen as the cancel list opens it for a sell (id_Mark 22032: the newer page; 11146 the older one). */
    private View open(String code, int list) {
        Intent intent = new Intent().putExtra("screenId", 1).putExtra("id_Mark", list).putExtra("mark_type", 9)
                .putExtra("name_Mark", "限价卖出").putExtra("scode", code).putExtra("saccount", "S123456789");
        return openIntent(intent);
    }

    private View openIntent(Intent intent) {
        screen = Robolectric.buildActivity(ThreeTradeFragmentActivity.class, intent).setup();
        // The page under test is the fragment held in three_trade_page, not the activity's root
        // view.
        return screen.get().getSupportFragmentManager().findFragmentById(R.id.three_trade_page).getView();
    }

    private static void waitFor(final View page, final String text) throws Exception {
        Wait.until(() -> ScreenText.texts(page).contains(text));
    }

    private void order(View page, String count) throws Exception {
        ((EditText) page.findViewById(R.id.stock_operate_et)).setText(count);
        page.findViewById(R.id.operate_btn).performClick();
        tap(dialog(screen.get(), "卖出确认").getView(), "确定");
    }

    private static void press(Activity activity, int button) throws Exception {
        // The dialog and its view are both checked before findViewById, since one can exist before
        // the other.
        Wait.until(() -> ScreenText.shownDialog(activity) != null && ScreenText.shownDialog(activity).getView() != null);
        ScreenText.shownDialog(activity).getView().findViewById(button).performClick();
        // Idling runs work the click posted, such as starting the next activity, before the caller
        // inspects it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void cancelAndSellOfANeeqOrderOpensTheNeeqScreenWhichSellsAtTheLevelsOfTheQuote() throws Exception {
        // An order is placed through the request API so the cancel list has exactly one row. The
        // call must succeed for the rest of the test to mean anything.
        assertTrue(call(TradeData.createRequest("11116").put("1026", "1").put("1021", "9").put("1019", "S123456789")
                .put("1036", "830799").put("1041", "22.00").put("1040", "1000")).isSuccess());
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Screen code 8 opens TradeCommonStock; its cancel-list fragment is the one tagged "2".
        TradeData.openTradeScreen(from, 0, null, 8);
        TradeCommonStock stock = Robolectric.buildActivity(TradeCommonStock.class, shadowOf(from).getNextStartedActivity()).setup().get();
        final TradeQueryFragment cancels = (TradeQueryFragment) stock.getSupportFragmentManager().findFragmentByTag("2");
        Wait.until(() -> cancels.tableLayout.getDataModel().size() == 1);
        ((ViewGroup) ((ViewGroup) cancels.tableLayout.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
        // The row's action dialog and then a confirm dialog are answered in sequence, and only
        // after both is the NEEQ screen started.
        press(stock, R.id.confirm2_style2);
        press(stock, R.id.confirm);
        Intent next = shadowOf(stock).getNextStartedActivity();
        // Coming from the cancel list, the started intent must point at the newer page.
        assertEquals(22032, next.getIntExtra("id_Mark", 0));

        final View page = openIntent(next);
        waitFor(page, "艾融软件");
        waitFor(page, "2000");
        Wait.until(() -> ScreenText.texts(page).containsAll(java.util.Arrays.asList("北交所", "集合竞价+连续竞价", "20.51", "20.49")));
        assertEquals(View.VISIBLE, page.findViewById(R.id.llFiveBuySell).getVisibility());
        // The price field is expected to be prefilled rather than left empty.
        assertEquals("20.50", ((EditText) page.findViewById(R.id.stock_price_et)).getText().toString());
        order(page, "1000");
        dialog(screen.get(), "委托请求提交成功。合同号为：2");
    }

    @Test
    public void aProtectedPriceOrderTakesTheBookPriceWithinItsLimit() throws Exception {
        final View page = open("830799", 22032);
        waitFor(page, "20.49");
        DropDownEditTextView modes = (DropDownEditTextView) page.findViewById(R.id.sp_wtsf);
        // Index 2 of the mode list is the protected-limit mode, shown by the price hint the next
        // assertion checks.
        modes.setData(modes.getDataList(), 2, true);
        EditText price = (EditText) page.findViewById(R.id.stock_price_et);
        assertEquals("保护限价", price.getHint().toString());
        price.setText("21.00");
        order(page, "500");
        tap(dialog(screen.get(), "成交价格20.49超出保护限价").getView(), "确定");

        ((EditText) page.findViewById(R.id.stock_code_et)).setText("830799");
        waitFor(page, "20.49");
        modes.setData(modes.getDataList(), 2, true);
        price.setText("20.00");
        order(page, "500");
        dialog(screen.get(), "委托请求提交成功。合同号为：1");
    }

    @Test
    public void theQuoteLabelsTheStocksLevelAndModeAndAMakersBookShowsThreeLevels() throws Exception {
        View page = open("430047", 22032);
        waitFor(page, "8.09");
        assertTrue(ScreenText.texts(page).containsAll(java.util.Arrays.asList("诺思兰德", "创新层", "协议", "8.11", "8.12", "8.08")));
        // For this stock the five-level buy/sell block is hidden even though book prices are
        // shown.
        assertEquals(View.GONE, page.findViewById(R.id.llFiveBuySell).getVisibility());
    }

    @Test
    public void theOlderNeeqScreenReadsTheSameQuoteLayout() throws Exception {
        // 11146 opens the older page, whose buy, sell and last-price values are checked through
        // their own view ids.
        View page = open("830799", 11146);
        waitFor(page, "20.51");
        assertEquals("20.49", ((TextView) page.findViewById(R.id.buy01_price_text)).getText().toString());
        assertEquals("20.65", ((TextView) page.findViewById(R.id.sell05_price_text)).getText().toString());
        assertEquals("20.50", ((TextView) page.findViewById(R.id.tv_zj)).getText().toString());
    }
}
