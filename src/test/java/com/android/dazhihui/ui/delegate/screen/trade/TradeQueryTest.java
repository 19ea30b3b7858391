/*
 * Exercises the trade order list fragment against the StubServers started before each test. Setup
 * logs in through the app's own request layer. Each test then places a buy below the stock's
 * price, so the order stays cancellable, and drives the list by tapping rows and dialog buttons.
 * Replies arrive asynchronously through NetworkManager, so every helper polls with Wait.until:
 * call blocks until its listener stores a parsed answer, and shownTable blocks until the table's
 * data model reaches a given row count. TradeData is static, so it is reset before each login to
 * keep one test's session out of the next.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.stub.StubServers;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TradeQueryTest {
    /**
     * Created in logIn and closed in stop; all of a test's requests go to these.
     */
    private StubServers servers;

    @Before
    public void logIn() throws Exception {
        servers = new StubServers();
        // Cleared before login because TradeData keeps its state in statics.
        TradeData.reset();
        // The reply is handed to TradeData.onLogin, which must have run before placeWaitingBuy
        // builds requests with TradeData.createRequest.
        RequestBuilder reply = call(new RequestBuilder("12000").put("1016", "Z").put("1013", "0")
                .put("1017", "10001234").put("1018", "123456"));
        TradeData.onLogin("10001234", 0, reply);
    }

    @After
    public void stop() throws Exception {
        // Pairs with the new StubServers made in logIn, so each test gets its own.
        servers.close();
    }

    /** Sends a message through the app's request layer and waits for its answer. */
    private static RequestBuilder call(RequestBuilder message) throws Exception {
        // A one-element final array lets the anonymous listener hand its result back to this
        // method.
        final RequestBuilder[] answer = new RequestBuilder[1];
        TradeRequest request = new TradeRequest(new RequestPacket[]{new RequestPacket(message.build())});
        request.setResponseListener(new ResponseListener() {
            @Override
            public void handleResponse(BaseRequest r, BaseResponse response) {
                // Only a normal response fills answer; handleTimeout and netException leave it
                // null, so Wait.until below decides what happens then.
                answer[0] = RequestBuilder.parse(((TradeResponse) response).packet.data);
            }

            @Override
            public void handleTimeout(BaseRequest r) {
            }

            @Override
            public void netException(BaseRequest r, Exception e) {
            }
        });
        NetworkManager.getInstance().send(request);
        Wait.until(() -> answer[0] != null);
        return answer[0];
    }

    /** A buy under the stock's price, so it waits in the cancel list. */
    private static String placeWaitingBuy() throws Exception {
        // Price 9.50 and count 200 for code 600000 on account A123456789; the cancel-and-buy test
        // later expects the same code, price and account in the buy intent.
        RequestBuilder reply = call(TradeData.createRequest("11116").put("1026", "0").put("1021", "1")
                .put("1019", "A123456789").put("1036", "600000").put("1041", "9.50").put("1040", "200"));
        assertTrue(reply.isSuccess());
        // The "1042" value of row 0 is what the tests compare as the contract: in column 8 of the
        // list, in the cancel dialog text, and in the direct cancel request.
        return reply.getValue(0, "1042");
    }

    private static TableLayoutGroup shownTable(final TradeQueryFragment list, final int rows) throws Exception {
        // With rows 0 this waits for the list to empty after a cancel.
        Wait.until(() -> list.tableLayout.getDataModel().size() == rows);
        return list.tableLayout;
    }

    /**
     * The row views sit in the first child of the table's child 1, so a change to
     * TableLayoutGroup's view layout breaks this path.
     */
    private static void tapRow(TableLayoutGroup table, int row) {
        ((ViewGroup) ((ViewGroup) table.getChildAt(1)).getChildAt(0)).getChildAt(row).performClick();
    }

    private static void press(final Activity activity, int button) throws Exception {
        // Waits for both the dialog and its view, since the view may not exist yet when the dialog
        // is first found.
        Wait.until(() -> ScreenText.shownDialog(activity) != null && ScreenText.shownDialog(activity).getView() != null);
        View dialog = ScreenText.shownDialog(activity).getView();
        dialog.findViewById(button).performClick();
        // Idling runs the work the click posted to the main looper before the caller checks
        // anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void waitForDialogText(final Activity activity, final String text) throws Exception {
        // texts gives a list, so contains needs one whole text equal to the given string, not a
        // substring.
        Wait.until(() -> ScreenText.shownDialog(activity) != null
                && ScreenText.texts(ScreenText.shownDialog(activity).getView()).contains(text));
    }

    /**
     * category is passed through as each test gives it (11132 or 12912); the fragment reads it and
     * the title from its arguments.
     */
    private static TradeQueryFragment hosted(FragmentActivity host, int category, String title) {
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putString("title", title);
        TradeQueryFragment list = new TradeQueryFragment();
        list.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view and table exist before
        // shownTable starts polling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }

    @Test
    public void aCancelFromTheCancelTabTakesTheOrderOffTheList() throws Exception {
        String contract = placeWaitingBuy();
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeData.openTradeScreen(from, 0, null, 8);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Built from the recorded intent so its extras reach the screen; its fragment tagged "2"
        // is the list under test.
        TradeCommonStock screen = Robolectric.buildActivity(TradeCommonStock.class, next).setup().get();
        TradeQueryFragment list = (TradeQueryFragment) screen.getSupportFragmentManager().findFragmentByTag("2");
        TableLayoutGroup table = shownTable(list, 1);
        // Column 8 of the first row holds the contract that placeWaitingBuy returned.
        assertEquals(contract, table.getDataModel().get(0).values[8]);
        tapRow(table, 0);
        // confirm1_style2 sends the cancel; in the cancel-and-buy test, confirm2_style2 leads to
        // the buy screen instead.
        press(screen, R.id.confirm1_style2);
        waitForDialogText(screen, "撤单成功，合同号：" + contract);
        shownTable(list, 0);

        // an order placed while another tab is on shows when the cancel tab is chosen again
        screen.findViewById(R.id.tv_buy).performClick();
        // Placed after the list emptied, so the list can show a row again only by reloading when
        // its tab is chosen.
        placeWaitingBuy();
        screen.findViewById(R.id.tv_cancel).performClick();
        shownTable(list, 1);
    }

    @Test
    public void cancelAndBuyOpensTheBuyScreenWithTheOrdersStockPriceAndAccount() throws Exception {
        placeWaitingBuy();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeQueryFragment list = hosted(host, 11132, "");
        tapRow(shownTable(list, 1), 0);
        // Two dialogs in turn: the row dialog's second button, then the follow-up dialog's
        // confirm.
        press(host, R.id.confirm2_style2);
        press(host, R.id.confirm);
        Intent buy = shadowOf(host).getNextStartedActivity();
        assertEquals(TradeCommonStock.class.getName(), buy.getComponent().getClassName());
        // The intent carries the order's code, price and account exactly as placeWaitingBuy sent
        // them.
        assertEquals(0, buy.getIntExtra("type", -1));
        assertEquals("600000", buy.getStringExtra("scode"));
        assertEquals("9.50", buy.getStringExtra("sprice"));
        assertEquals("A123456789", buy.getStringExtra("saccount"));
    }

    @Test
    public void aCancelTheServerRefusesShowsItsTextAndKeepsTheList() throws Exception {
        String contract = placeWaitingBuy();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeQueryFragment list = hosted(host, 11132, "");
        TableLayoutGroup table = shownTable(list, 1);
        // Cancels the order straight through the request layer while the table still shows it, so
        // the tapped row names an order that is already cancelled.
        call(TradeData.createRequest("11114").put("1042", contract));
        tapRow(table, 0);
        press(host, R.id.confirm1_style2);
        waitForDialogText(host, "该委托已撤单，不能撤单");
        // The refused cancel leaves the shown row in place.
        assertEquals(1, table.getDataModel().size());
    }

    @Test
    public void theStructuredFundListUnderTheTurnaroundCancelTitleCancelsByContract() throws Exception {
        placeWaitingBuy();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The title comes from R.string.HZ_CD; the same confirm1_style2 button as on the other
        // list empties it.
        TradeQueryFragment list = hosted(host, 12912, host.getString(R.string.HZ_CD));
        tapRow(shownTable(list, 1), 0);
        press(host, R.id.confirm1_style2);
        shownTable(list, 0);
    }
}
