/*
 * Tests MainScreen's left drawer by row position against StubServers. Setup gives AccountInfo two
 * account fields, starts MainScreen, drops the activity it started on creation and populates the
 * menu ListView so rows can be clicked by index. tap opens the drawer if it is closed, clicks a
 * row and returns the activity that click started, or null. url asserts a BrowserActivity and
 * returns its nexturl. The tests change look and font in the AppConfig singleton, so teardown puts
 * both back to WHITE and NORMAL.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ShortWizardConfig;
import com.android.dazhihui.Wait;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.data.config.ConfigStore;
import com.android.dazhihui.stub.StubServers;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.FontSize;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private StubServers servers;
    private MainScreen main;
    private ListView menu;

    @Before
    public void start() throws Exception {
        servers = new StubServers();
        AccountInfo.getInstance();
        AccountInfo.accountFields = new String[]{"13800138000", "1234"};
        main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Discards the activity started on creation, so each tap's getNextStartedActivity sees
        // only what its row started.
        shadowOf(main).getNextStartedActivity();
        menu = (ListView) main.findViewById(R.id.listview_func);
        // populateItems turns the adapter's rows into child views so performItemClick can reach
        // them.
        shadowOf(menu).populateItems();
    }

    @After
    public void stop() throws Exception {
        servers.close();
        AppConfig.getInstance().lookFace = ThemeColor.WHITE;
        AppConfig.getInstance().typeFace = FontSize.NORMAL;
    }

    /** Taps a row with the drawer open; gives what it started. */
    private Intent tap(int row) {
        // Toggled only when closed, so the row is always clicked with the drawer open.
        if (!main.isMenuOpen()) {
            main.toggleMenu(MainScreen.LEFT_MENU);
        }
        shadowOf(menu).performItemClick(row);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String url(Intent intent) {
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("nexturl");
    }

    @Test
    public void eachDrawerRowOpensWhatItsTitleNames() throws Exception {
        // Row 0 starts nothing at once; the dial intent comes later, so the test waits for it.
        assertNull(tap(0));
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals("android.intent.action.DIAL", dial.getAction());
        assertEquals("tel:95000", dial.getDataString());
        // Rows 3 and 4 start screens told apart by the byte extra type, 1 and 2.
        assertEquals(1, tap(3).getByteExtra("type", (byte) 0));
        assertEquals(2, tap(4).getByteExtra("type", (byte) 0));
        // The location permissions are granted before row 5, so it opens the outlets page; the
        // cancelled-request test covers row 5 without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        assertEquals(servers.http.url() + "/web/outlets.html", url(tap(5)));
        assertEquals(SystemSetingScreen.class.getName(), tap(9).getComponent().getClassName());
        assertEquals(servers.http.url() + "/page/hall.html", url(tap(10)));
        assertTrue(url(tap(11)).endsWith("/web/company.html"));
        assertEquals(3, tap(15).getIntExtra("screenType", 0));
        assertEquals(SettingThirdScreen.class.getName(), tap(16).getComponent().getClassName());
        // Row 17 starts nothing and leaves the drawer closed.
        assertNull(tap(17));
        assertFalse(main.isMenuOpen());
        assertEquals("https://news.example/wap/news/intro/qsxx/lxwm/8600.html", url(tap(18)));

        // Row 8 flips the short wizard setting, and the new value reaches the marketWeb server's
        // user data for the phone number set in setup.
        boolean wizard = ShortWizardConfig.getInstance().isEnabled();
        tap(8);
        assertEquals(!wizard, ShortWizardConfig.getInstance().isEnabled());
        Wait.until(() -> servers.marketWeb.userData("13800138000") != null);
        assertTrue(servers.marketWeb.userData("13800138000").contains("\"shortWizard\":" + !wizard));
        tap(7);
        // Row 7 sets dzh_type_face to 1.
        assertEquals(1, ConfigStore.getInstance().getInt("dzh_type_face", 0));
    }

    @Test
    public void aCancelledLocationRequestOpensNoOutlets() {
        tap(5);
        // the system answers a cancelled request with empty arrays
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theLookSwitchKeepsTheDrawerOpenAndReThemesThePageShown() {
        main.findViewById(R.id.tab2).performClick();
        main.toggleMenu(MainScreen.LEFT_MENU);
        // Row 6 switches the look: dzh_look_face becomes 0 and the shown tab2 page takes
        // ThemeColor.BLACK, while the drawer stays open.
        shadowOf(menu).performItemClick(6);
        assertTrue(main.isMenuOpen());
        assertEquals(0, ConfigStore.getInstance().getInt("dzh_look_face", 1));
        assertEquals(ThemeColor.BLACK, main.getCurrentFragment().currentTheme);
        main.findViewById(R.id.layTitle).performClick();
        assertTrue(main.isMenuOpen());
        // Right after the layTitle click the drawer is still open; it closes only once 300 ms of
        // looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(main.isMenuOpen());
        // a page shown later takes the look too
        main.findViewById(R.id.tab1).performClick();
        assertEquals(ThemeColor.BLACK, main.getCurrentFragment().currentTheme);
    }

    @Test
    public void theSystemSettingsSwitchTheLookAndFontAndTellTheMainScreen() {
        SystemSetingScreen settings = Robolectric.buildActivity(SystemSetingScreen.class, tap(9)).setup().get();
        // The settings page is read by child position: the title at 0, the look checkbox at 1 and
        // the font checkbox at 2.
        ViewGroup page = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("系统设置", ((TextView) page.getChildAt(0)).getText().toString());
        CheckBox look = (CheckBox) page.getChildAt(1);
        CheckBox font = (CheckBox) page.getChildAt(2);
        assertEquals("夜间模式", look.getText().toString());
        assertFalse(look.isChecked() || font.isChecked());
        look.performClick();
        assertEquals(0, ConfigStore.getInstance().getInt("dzh_look_face", 1));
        // The main screen's current page follows a look change made in another activity.
        assertEquals(ThemeColor.BLACK, main.getCurrentFragment().currentTheme);
        font.performClick();
        assertEquals(1, ConfigStore.getInstance().getInt("dzh_type_face", 0));
        // The drawer heard of the new size: its 大字版 row now switches back to the normal one.
        tap(7);
        assertEquals(0, ConfigStore.getInstance().getInt("dzh_type_face", 1));
    }
}
