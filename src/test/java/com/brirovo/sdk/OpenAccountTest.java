/*
 * Covers the account-opening web screen, with SdkServer started before each test so the page loads
 * locally. A drawer row in MainScreen starts KwlOpenActivity with the configured URL. The loading
 * dialog shown while the page loads disappears once it is in, and the test uses that as its
 * signal. Back leaves at once on the index page. Leaving while the URL is on an opening step asks
 * first. A partly denied permission request shows a dialog, and while it is visible, resuming does
 * not ask for permissions again.
 */
package com.brirovo.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.brirovo.sdk.activity.KwlOpenActivity;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {

    @Before
    public void server() throws Exception {
        // The page URL points at this local server; without it the page could not reach status
        // 200.
        SdkServer.start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void drawerRowOpensTheAccountOpeningPageOfTheSetting() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.toggleMenu(MainScreen.LEFT_MENU);
        ListView menu = (ListView) main.findViewById(R.id.listview_func);
        // Finds the row by its label; if the label is missing, the loop runs past the adapter's
        // last item.
        int row = 0;
        while (!main.getString(R.string.DrawerSettingMenu_OpenAccount).equals(menu.getAdapter().getItem(row))) {
            row++;
        }
        // The click uses the adapter's own view for the row and the row index as id, as a real tap
        // would.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(KwlOpenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(main.getString(R.string.open_account_url), next.getStringExtra("openUrl"));
        final KwlOpenActivity open = Robolectric.buildActivity(KwlOpenActivity.class, next).setup().get();
        // Right after setup the newest dialog is the loading dialog, which is kept for the wait
        // below.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("手机开户", ((TextView) open.findViewById(R.id.titlebar_tv_title)).getText().toString());

        // Idles the loopers until the loading dialog hides, which marks the page as loaded.
        SdkHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        SystemWebView page = (SystemWebView) open.findViewById(R.id.cordovaWebView);
        assertEquals(200, page.getStatus());
        assertTrue(page.getPage().contains("<title>手机开户</title>"));

        // On the index page the back key finishes the screen with no question asked.
        open.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(open.isFinishing());
    }

    @Test
    public void leavingDuringTheOpeningStepsAsksFirst() {
        SdkHost host = new SdkHost();
        SystemWebView page = (SystemWebView) host.activity.findViewById(R.id.cordovaWebView);
        // Swapping the "#/index" fragment for "#/openAcct" puts the page on an opening step.
        page.loadUrl(host.activity.getString(R.string.open_account_url).replace("#/index", "#/openAcct"));

        host.activity.findViewById(R.id.titlebar_ibtn_left).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前在开户过程中，是否退出?", shadowOf(ask).getMessage().toString());
        assertFalse(host.activity.isFinishing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dismissal and finish are posted, so the main looper must run before isFinishing
        // turns true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void aRefusedCameraShowsTheMissingPermissionDialog() {
        SdkHost host = new SdkHost();
        // The activity asks for permissions as it is created, and CAMERA comes first.
        String[] asked = shadowOf(host.activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.CAMERA, asked[0]);

        // The second permission is denied, so one refusal is enough to show the missing-permission
        // dialog.
        host.activity.onRequestPermissionsResult(KwlOpenActivity.REQUEST_CODE_REQUEST_PERMISSION, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(missing);
        assertTrue(shadowOf(missing).getMessage().toString().startsWith("当前应用缺少必要权限"));
        // While it shows, resuming does not ask again.
        int before = shadowOf(host.activity).getLastRequestedPermission().requestCode;
        host.controller.pause().resume();
        assertEquals(View.VISIBLE, missing.getWindow().getDecorView().getVisibility());
        assertEquals(before, shadowOf(host.activity).getLastRequestedPermission().requestCode);
    }
}
