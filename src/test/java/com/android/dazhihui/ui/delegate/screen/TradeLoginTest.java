/*
 * Tests TradeLogin against StubServers: choosing a branch through RegionTableSM, logging in with
 * the right and the wrong password, the find-account page, a saved account, and the check for a
 * missing branch. Before each test the servers start, TradeData is reset and HAS_READ is stored.
 * openLogin waits for the branch list, pickBranch picks the first row and hands the picker's
 * result back by hand, and submit fills in account and password and presses login.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.stub.StubServers;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.newTrade.RegionTableSM;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = new StubServers();
        TradeData.reset();
        SharedPrefs.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putBoolean("HAS_READ", true);
    }

    @After
    public void stop() throws Exception {
        servers.close();
    }

    private TradeLogin openLogin() throws Exception {
        final TradeLogin login = Robolectric.buildActivity(TradeLogin.class).setup().get();
        // regions is filled after the screen's request returns, so tests wait for it before
        // reading it or opening the picker.
        Wait.until(() -> login.regions != null);
        return login;
    }

    /** Picks the first branch through the branch picker, as the user does. */
    private void pickBranch(TradeLogin login) {
        login.branchText.performClick();
        // The picker is started for a result, and the test builds it itself from that intent.
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegionTableSM.class.getName(), picker.getComponent().getClassName());
        RegionTableSM table = Robolectric.buildActivity(RegionTableSM.class, picker).setup().get();
        ListView list = (ListView) ((ViewGroup) table.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(0);
        // Choosing a row finishes the picker, and its result code and intent are then handed to
        // the login screen.
        assertTrue(table.isFinishing());
        shadowOf(login).receiveResult(picker, shadowOf(table).getResultCode(), shadowOf(table).getResultIntent());
    }

    private void submit(TradeLogin login, String account, String password) {
        login.accountView.getMEditText().setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theBranchPickerHandsBackTheChosenBranch() throws Exception {
        TradeLogin login = openLogin();
        // The server lists two branches, and the first is 0101 上海浦东营业部.
        assertEquals(2, login.regions.count);
        pickBranch(login);
        assertEquals("0101", login.branchId);
        assertEquals("上海浦东营业部", ((TextView) login.findViewById(R.id.branch_text)).getText().toString());
    }

    @Test
    public void theRightPasswordLogsInAndOpensTheTradeTab() throws Exception {
        final TradeLogin login = openLogin();
        pickBranch(login);
        submit(login, "10001234", "123456");
        // The login completes only after the server replies, so the test waits for
        // TradeData.isLoggedIn.
        Wait.until(TradeData::isLoggedIn);

        assertEquals("10001234", TradeData.currentAccount);
        // The login reply fills TradeData.accounts, and row 0 column 1 is "A123456789" for this
        // account.
        assertEquals("A123456789", TradeData.accounts[0][1]);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(MainScreen.TAB_TRADE, next.getIntExtra(MainScreen.EXTRA_TAB, -1));
        assertTrue(login.isFinishing());
        // After a successful login, the account number is also in column 2 of the first saved
        // entry in AccountInfo.accounts.
        assertEquals("10001234", AccountInfo.accounts[0][2]);
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStaysLoggedOut() throws Exception {
        final TradeLogin login = openLogin();
        pickBranch(login);
        submit(login, "10001234", "000000");
        // The error dialog shows the text the server returned for the wrong password, and the
        // session stays logged out.
        Wait.until(() -> ScreenText.shownDialog(login) != null);

        DialogFragment dialog = ScreenText.shownDialog(login);
        assertTrue(ScreenText.texts(dialog.getView()).contains("交易密码错误"));
        assertFalse(TradeData.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void findAccountOpensThePageTheFunctionListGives() throws Exception {
        final TradeLogin login = openLogin();
        login.findViewById(R.id.btnFindAccount).performClick();
        // The page is started only after the function list arrives, so its URL is the http
        // server's address plus "/web/find_account.html".
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(servers.http.url() + "/web/find_account.html", page.getStringExtra("nexturl"));
    }

    @Test
    public void aSavedAccountFillsItsBranchAndCanBeDeleted() throws Exception {
        // AccountInfo is created first, so the array assigned next is the one the login screen
        // reads.
        AccountInfo.getInstance();
        // In a saved entry, column 1 is the branch id, column 2 the account and column 3 the type,
        // as the asserts that follow show.
        AccountInfo.accounts = new String[][]{{"0", "0201", "10001234", "K", "深圳福田营业部"}};
        TradeLogin login = openLogin();
        login.accountView.selectItem("10001234");
        assertEquals("0201", login.branchId);
        assertEquals("K", login.typeId);

        login.accountView.deleteItem("10001234");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Deleting asks for confirmation first, and confirming removes the entry from
        // AccountInfo.accounts and clears the account field.
        ScreenText.shownDialog(login).getView().findViewById(R.id.confirm).performClick();
        assertEquals(0, AccountInfo.accounts.length);
        assertEquals("", login.accountView.getmRealContent());
    }

    @Test
    public void withoutABranchNothingIsSent() throws Exception {
        TradeLogin login = openLogin();
        submit(login, "10001234", "123456");
        // With no branch chosen, login shows only a toast and no dialog appears.
        assertEquals("请选择营业部", ShadowToast.getTextOfLatestToast());
        assertNull(ScreenText.shownDialog(login));
    }
}
