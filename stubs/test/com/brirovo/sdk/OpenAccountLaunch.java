package com.brirovo.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.dazhihui.Launch;
import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.brirovo.sdk.activity.KwlOpenActivity;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start runner for the account-opening SDK (not app code): starts the SDK's HTTP stand-in, launches
 * the app from its launcher, agrees, opens the drawer's "open account" row and prints what the
 * account-opening web screen shows and loads, then one page call to a plugin through the host.
 * Run: mvn -q test -Dtest=OpenAccountLaunch
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountLaunch {
    @Test
    public void start() throws Exception {
        PrivateAgreementActivity consent = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = ScreenText.shownDialog(consent);
        dialog.getView().findViewById(R.id.check_ll).performClick();
        dialog.getView().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainScreen main = Robolectric.buildActivity(MainScreen.class, Launch.next(consent, MainScreen.class)).setup().get();
        main.toggleMenu(MainScreen.LEFT_MENU);
        ListView menu = (ListView) main.findViewById(R.id.listview_func);
        for (int row = 0; row < menu.getAdapter().getCount(); row++) {
            if (main.getString(R.string.DrawerSettingMenu_OpenAccount).equals(menu.getAdapter().getItem(row))) {
                System.out.println("== drawer: " + menu.getAdapter().getItem(row));
                menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
            }
        }
        SdkServer.start(main);
        Intent next = Launch.next(main, KwlOpenActivity.class);
        System.out.println("== opening " + next.getComponent().getClassName() + " " + next.getStringExtra("openUrl"));
        Activity open = Robolectric.buildActivity(KwlOpenActivity.class, next).setup().get();
        final SystemWebView page = (SystemWebView) open.findViewById(R.id.cordovaWebView);
        SdkHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getStatus() != 0;
            }
        });
        for (String text : ScreenText.texts(open.getWindow().getDecorView())) {
            System.out.println(text);
        }
        System.out.println("== page (HTTP " + page.getStatus() + "): " + page.getPage());
        JSONObject cached = SdkHost.next(((KwlOpenActivity) open).getPluginManager()
                .exec("HKTakePhotaAndVideo", "hasCachePDFProtocolFile", "[{\"protocol_FileName\":\"risk.pdf\"}]"));
        System.out.println("== HKTakePhotaAndVideo.hasCachePDFProtocolFile risk.pdf -> " + cached);
    }
}
