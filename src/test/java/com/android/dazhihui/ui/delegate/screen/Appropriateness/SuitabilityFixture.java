/*
 * Base class for the suitability and notice tests. Before each test it starts StubServers, resets
 * TradeData and releases both AppropriatenessController instances, and after each test it closes
 * the servers. logIn and call send raw trade messages over NetworkManager and wait until the reply
 * has been parsed. dialog waits for a shown dialog that contains a given text, and tap clicks the
 * visible view with an exact label and then idles the main looper.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.data.account.AccountInfo;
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

import org.junit.After;
import org.junit.Before;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the stand-in servers, a trade session, and the dialogs a screen shows. */
public abstract class SuitabilityFixture {
    protected StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = new StubServers();
        TradeData.reset();
        // The saved accounts are those of this test's new app, not what an earlier test left in memory.
        AccountInfo.getInstance();
        // Both controller instances are released because tests start checks through either
        // getInstance or getAlternateInstance.
        AppropriatenessController.getInstance().release();
        AppropriatenessController.getAlternateInstance().release();
    }

    @After
    public void stopServers() throws Exception {
        servers.close();
    }

    /** A trade login of an account of stubs/data/trade.json, as the login screen makes it. */
    protected void logIn(final String account, String password, int mode) throws Exception {
        // The login request "12000" carries account, password and mode. Its reply goes to
        // TradeData.onLogin, which the later calls rely on for their session.
        RequestBuilder reply = call(TradeData.createRequest("12000")
                .put("1016", "Z").put("1017", account).put("1018", password).put("1013", mode));
        TradeData.onLogin(account, mode, reply);
    }

    /** Asks the trade server a message (with the session of a login) and gives its answer. */
    protected static RequestBuilder call(RequestBuilder message) throws Exception {
        // A one-element array lets the anonymous listener store the reply that this method
        // returns.
        final RequestBuilder[] reply = new RequestBuilder[1];
        TradeRequest request = new TradeRequest(new RequestPacket[]{new RequestPacket(message.build())});
        // Timeouts and network exceptions leave reply[0] null, so call keeps waiting for as long
        // as Wait.until does.
        request.setResponseListener(new ResponseListener() {
            @Override
            public void handleResponse(BaseRequest r, BaseResponse response) {
                reply[0] = RequestBuilder.parse(((TradeResponse) response).packet.data);
            }

            @Override
            public void handleTimeout(BaseRequest r) {
            }

            @Override
            public void netException(BaseRequest r, Exception e) {
            }
        });
        NetworkManager.getInstance().send(request);
        Wait.until(() -> reply[0] != null);
        return reply[0];
    }

    /** Waits for the dialog an activity shows with a title. */
    protected static DialogFragment dialog(final Activity activity, final String title) throws Exception {
        // A dialog counts only once it is shown, its view exists and title is among its texts.
        // getView is checked first because it can be null before the fragment's view is created.
        Wait.until(() -> ScreenText.shownDialog(activity) != null && ScreenText.shownDialog(activity).getView() != null
                && ScreenText.texts(ScreenText.shownDialog(activity).getView()).contains(title));
        return ScreenText.shownDialog(activity);
    }

    /** Taps the shown view with a text under a view. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        view.performClick();
        // Idling runs whatever the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose whole text equals
     * text. A view that is not VISIBLE hides its whole subtree, so hidden labels are never tapped.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
