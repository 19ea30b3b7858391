/*
 * Tests MainScreen's home page against StubServers. Setup resets TradeData, builds MainScreen
 * through a controller kept for later pause and resume, and waits until the first pop-up dialog
 * shows. The pop-ups come in a chain: closing the first brings up the next. The tests follow a
 * pop-up into the strategy list or the full-screen image viewer, and check that a home product
 * first asks for the trade login, then opens its page after onLogin and a pause and resume.
 * Teardown clears TradeData, its pendingUrl and AppContext's pendingBundle, which are static and
 * would otherwise carry into the next test.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.stub.StubServers;
import com.android.dazhihui.ui.app.AppContext;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.MobileLoginSM;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.strategy.StrategyMenu;
import com.android.dazhihui.ui.strategy.robot.NewRobotMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServers servers;
    private MainScreen main;
    /**
     * Kept so the login test can pause and resume the same activity.
     */
    private ActivityController<MainScreen> controller;

    @Before
    public void start() throws Exception {
        servers = new StubServers();
        TradeData.reset();
        controller = Robolectric.buildActivity(MainScreen.class).setup();
        main = controller.get();
        // The first pop-up shows asynchronously after setup.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @After
    public void stop() throws Exception {
        servers.close();
        TradeData.reset();
        TradeData.pendingUrl = null;
        AppContext.getInstance().pendingBundle = null;
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theHomePopUpOpensTheStrategyListWhoseRobotEntryKeepsItsName() throws Exception {
        // The home page itself shows the notice text, apart from the pop-up.
        assertTrue(ScreenText.texts(main.getCurrentFragment().getView()).contains("本周五收盘后进行系统升级维护，届时暂停交易服务。"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("打新机器人上线，帮您一键申购新股。", ScreenText.texts(popup.findViewById(R.id.popup_content)).get(0));
        popup.findViewById(R.id.popup_open).performClick();
        StrategyMenu strategies = Robolectric.buildActivity(StrategyMenu.class, next()).setup().get();
        ListView list = (ListView) strategies.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        assertEquals(Arrays.asList("智能策略", "打新机器人", "自动申购当日新股", "龙头追踪", "追踪板块龙头"),
                ScreenText.texts(strategies.getWindow().getDecorView()).subList(1, 6));
        // List child 1 starts nothing; child 0 opens NewRobotMain with its name in the name_Mark
        // extra.
        list.getChildAt(1).performClick();
        assertNull(shadowOf(strategies).getNextStartedActivity());
        list.getChildAt(0).performClick();
        Intent robot = shadowOf(strategies).getNextStartedActivity();
        assertEquals(NewRobotMain.class.getName(), robot.getComponent().getClassName());
        assertEquals("打新机器人", robot.getStringExtra("name_Mark"));
    }

    @Test
    public void theNextPopUpsImageOpensFullScreenAndIsSavedToThePhone() throws Exception {
        // Closing the first pop-up makes the poster pop-up the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_close).performClick();
        Dialog poster = ShadowDialog.getLatestDialog();
        assertEquals("年终理财节，点击查看海报。", ScreenText.texts(poster.findViewById(R.id.popup_content)).get(0));
        poster.findViewById(R.id.popup_open).performClick();
        Intent open = next();
        assertEquals(servers.http.url() + "/image/poster.png", open.getStringExtra("url"));
        ZoomImageScreen image = Robolectric.buildActivity(ZoomImageScreen.class, open).setup().get();
        View imageView = ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
        // The image loads asynchronously from the url in the intent.
        Wait.until(() -> ((ImageView) imageView).getDrawable() != null);
        // A long click shows a dialog whose save row is found by its text.
        imageView.performLongClick();
        ViewGroup save = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        findText(save, "保存到手机").performClick();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "saveImage");
        // Saving writes exactly one non-empty file under Pictures/saveImage and inserts a row into
        // MediaStore's external images.
        Wait.until(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(image.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    /**
     * Depth-first: a nested group is searched before its own text is checked, and on a match the
     * search is run a second time to return the result; null when nothing matches.
     */
    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup && findText((ViewGroup) child, text) != null) {
                return findText((ViewGroup) child, text);
            }
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void theFirstHomeAsksForThePhoneStateAndAProductNeedsTheTradeLogin() throws Exception {
        // Dismissing the pop-up leaves the phone state dialog, whose confirm requests
        // READ_PHONE_STATE.
        ShadowDialog.getLatestDialog().dismiss();
        ScreenText.shownDialog(main).getView().findViewById(R.id.confirm).performClick();
        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE"),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        LinearLayout products = (LinearLayout) main.findViewById(R.id.home_products);
        products.getChildAt(0).performClick();
        // Before login, the first product opens MobileLoginSM.
        assertEquals(MobileLoginSM.class.getName(), next().getComponent().getClassName());
        // The login reply is built locally with no server trip; the pause and resume that follow
        // make the home page open the product page.
        TradeData.onLogin("10001234", 0, RequestBuilder.parse(new RequestBuilder("12000").put("1750", "t").build()));
        controller.pause().resume();
        Intent detail = next();
        assertEquals(BrowserActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(servers.http.url() + "/page/product1.html", detail.getStringExtra("nexturl"));
        products.getChildAt(1).performClick();
        assertEquals(servers.http.url() + "/page/product2.html", next().getStringExtra("nexturl"));
    }
}
