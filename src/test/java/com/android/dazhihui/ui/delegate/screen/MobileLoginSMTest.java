/*
 * Tests the SMS login screen MobileLoginSM against StubServers. Setup waits for the hotline
 * number, enters the phone, asks for a code, waits for the sent toast and ticks the protocol
 * checkbox. Each test then types either the code the trade server issued for the phone or a
 * different one. A good code stores the phone as the account and starts MainScreen on the trade
 * tab; a bad code leaves the screen open with its button enabled.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Intent;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.Wait;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.stub.StubServers;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginSMTest {
    private static final String PHONE = "13800138000";
    private StubServers servers;
    private MobileLoginSM screen;

    @Before
    public void start() throws Exception {
        servers = new StubServers();
        screen = Robolectric.buildActivity(MobileLoginSM.class).setup().get();
        final TextView call = (TextView) screen.findViewById(R.id.tv_call);
        // the hotline comes from the web server's hotline list
        Wait.until(() -> call.getText().toString().endsWith("95000"));
        screen.phoneInput.setText(PHONE);
        screen.sendCodeButton.performClick();
        Wait.until(() -> "短信已发送,请查收密钥。".equals(ShadowToast.getTextOfLatestToast()));
        // The protocol box is ticked once in setup, so the tests differ only in the code they
        // type.
        screen.protocolCheck.performClick();
    }

    @After
    public void stop() throws Exception {
        servers.close();
    }

    @Test
    public void theSentCodeLogsInAndOpensTheTradeTab() throws Exception {
        // The code is issued by the trade server, so it is read from there instead of being fixed
        // in the test.
        screen.passwordInput.setText(servers.trade.smsCodeOf(PHONE));
        screen.loginButton.performClick();
        Wait.until(screen::isFinishing);

        // After a successful SMS login, accountFields[0] holds the phone number.
        assertEquals(PHONE, AccountInfo.accountFields[0]);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(MainScreen.TAB_TRADE, next.getIntExtra(MainScreen.EXTRA_TAB, -1));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        String code = servers.trade.smsCodeOf(PHONE);
        // Picks a code that cannot equal the real one: "000000", or "111111" when the real code is
        // "000000".
        screen.passwordInput.setText(code.equals("000000") ? "111111" : "000000");
        screen.loginButton.performClick();
        Wait.until(() -> "验证失败！".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(screen.isFinishing());
        // A refused code leaves accountFields[1] empty, starts nothing, and keeps the login button
        // enabled for another try.
        assertEquals("", AccountInfo.accountFields[1]);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.loginButton.isEnabled());
    }
}
