/*
 * Covers the account manager's change-phone and cancel-phone flows. Setup saves a bound phone and
 * password through AccountInfo and logs in to trade. It then opens the left drawer, finds the
 * account-management row by its string and builds the account screen from the intent the click
 * started. tapRow clicks rows by title after checking they show the bound phone. openModify passes
 * the warning dialog and builds the modify screen. Tests check the SMS-code path, the refusal of
 * the same phone or a wrong code, and that a completed flow ends the trade login and closes its
 * screen.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.Wait;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;
import com.android.dazhihui.ui.screen.stock.MainScreen;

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
public class MobileAccountTest extends SuitabilityFixture {
    private MobileAccountManagerScreen accounts;

    /** A bound phone and a trade login; the drawer's 账户管理 (dispatcher code 5005). */
    @Before
    public void openAccounts() throws Exception {
        // The instance is obtained before the static fields are assigned and the SAVE command is
        // sent.
        AccountInfo.getInstance();
        AccountInfo.accountFields = new String[]{"13800138000", "123456"};
        AccountInfo.getInstance().sendCommand(AccountInfo.SAVE);
        logIn("10001234", "123456", 0);
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.toggleMenu(MainScreen.LEFT_MENU);
        ListView menu = (ListView) main.findViewById(R.id.listview_func);
        int row = 0;
        // The row is found by its text rather than a fixed position. If no row matches, getItem
        // runs past the end and throws.
        while (!main.getString(R.string.DrawerSettingMenu_AccountManagement).equals(menu.getAdapter().getItem(row))) {
            row++;
        }
        // getView with a null convertView creates the row view that performItemClick needs.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        accounts = Robolectric.buildActivity(MobileAccountManagerScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps the row of the account list with a title. */
    private void tapRow(String title) {
        ListView list = (ListView) accounts.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // Every child is checked, so if several rows matched the title, each would be clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (com.android.dazhihui.ScreenText.texts(list.getChildAt(i)).contains(title)) {
                assertTrue(com.android.dazhihui.ScreenText.texts(list.getChildAt(i)).contains("13800138000"));
                list.getChildAt(i).performClick();
            }
        }
    }

    private MobileModifyScreen openModify() throws Exception {
        tapRow("修改手机号");
        tap(dialog(accounts, "修改手机号会退出委托且会清掉与之绑定的委托账号，确认还要修改？").getView(), "确定");
        Intent next = shadowOf(accounts).getNextStartedActivity();
        return Robolectric.buildActivity(MobileModifyScreen.class, next).setup().get();
    }

    @Test
    public void changingTheBoundPhoneChecksTheNewPhonesSmsCodeAndEndsTheTradeLogin() throws Exception {
        final MobileModifyScreen modify = openModify();
        ((EditText) modify.findViewById(R.id.et_mobile)).setText("13900001111");
        modify.findViewById(R.id.btn_get_yzm).performClick();
        // smsCodeOf stays null until a code has been sent for that number, so the wait confirms
        // the request reached the server.
        Wait.until(() -> servers.trade.smsCodeOf("13900001111") != null);
        ((EditText) modify.findViewById(R.id.et_yzm)).setText(servers.trade.smsCodeOf("13900001111"));
        tap(modify.findViewById(android.R.id.content), "确定");
        tap(dialog(modify, "确认修改手机号吗？").getView(), "确定");
        tap(dialog(modify, "修改手机号成功").getView(), "确定");
        assertFalse(TradeData.isLoggedIn());
        assertTrue(modify.isFinishing());
        // Reloading from storage shows the new phone was saved, not just held in memory.
        AccountInfo.getInstance().load();
        assertEquals("13900001111", AccountInfo.accountFields[0]);
    }

    @Test
    public void theBoundPhoneItselfOrAWrongCodeIsRefused() throws Exception {
        MobileModifyScreen modify = openModify();
        ((EditText) modify.findViewById(R.id.et_mobile)).setText("13800138000");
        modify.findViewById(R.id.btn_get_yzm).performClick();
        // Entering the already-bound phone is refused with a toast before any code is requested;
        // the leading full-width spaces are part of the text.
        assertEquals("　　请输入新手机号！", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.et_mobile)).setText("13900002222");
        ((EditText) modify.findViewById(R.id.et_yzm)).setText("000000");
        tap(modify.findViewById(android.R.id.content), "确定");
        tap(dialog(modify, "确认修改手机号吗？").getView(), "确定");
        Wait.until(() -> "验证失败！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed verification leaves the trade login in place.
        assertTrue(TradeData.isLoggedIn());
    }

    @Test
    public void cancellingThePhoneForgetsItAndTheTradeLogin() throws Exception {
        tapRow("注销手机号");
        tap(dialog(accounts, "账户注销会退出委托，清掉与之绑定的委托账号且会导致原有的自选股数据丢失，确认还要注销？").getView(), "确定");
        tap(dialog(accounts, "手机号注销成功").getView(), "确定");
        // Cancelling clears the stored fields entirely, so they read back as null rather than
        // empty.
        assertNull(AccountInfo.accountFields);
        assertFalse(TradeData.isLoggedIn());
        assertTrue(accounts.isFinishing());
    }
}
