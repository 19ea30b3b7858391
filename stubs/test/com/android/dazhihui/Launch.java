package com.android.dazhihui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.stub.StubServers;
import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start runner (not app code): does the host's part of starting the app under Robolectric. It
 * starts the stand-in servers, launches the manifest's launcher activity and prints the texts of
 * each screen it shows, while it walks as a user would: agree to the privacy notice, open the
 * trade tab, log in with the phone (the code is read from the stand-in's "inbox"), then with a
 * trade account of stubs/data/trade.json. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private StubServers servers;

    @Test
    public void start() throws Exception {
        servers = new StubServers();
        try {
            walk();
        } finally {
            servers.close();
        }
    }

    private void walk() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.android.dazhihui");
        Activity consent = Robolectric.buildActivity(PrivateAgreementActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = ScreenText.shownDialog(consent);
        print("consent dialog", dialog.getView());
        click(dialog.getView(), R.id.check_ll);
        click(dialog.getView(), R.id.confirm);

        ActivityController<? extends Activity> mainController = controller(consent);
        Activity main = mainController.get();
        print("main screen", main.findViewById(R.id.main_content_frame).getRootView());
        click(main.getWindow().getDecorView(), R.id.tab4);

        Activity phoneLogin = open(main);
        Wait.until(() -> text(phoneLogin, R.id.tv_call).contains("95000"));
        print("phone login", phoneLogin.getWindow().getDecorView());
        String phone = "13800138000";
        ((EditText) phoneLogin.findViewById(R.id.ml_phone)).setText(phone);
        click(phoneLogin.getWindow().getDecorView(), R.id.ml_sendpassword);
        Wait.until(() -> servers.trade.smsCodeOf(phone) != null);
        ((EditText) phoneLogin.findViewById(R.id.ml_password)).setText(servers.trade.smsCodeOf(phone));
        click(phoneLogin.getWindow().getDecorView(), R.id.img_protocol_check);
        click(phoneLogin.getWindow().getDecorView(), R.id.ml_btn);
        Wait.until(phoneLogin::isFinishing);

        Intent back = shadowOf(phoneLogin).getNextStartedActivity();
        mainController.newIntent(back);
        Activity tradeLogin = open(main);
        Wait.until(() -> text(tradeLogin, R.id.branch_text).isEmpty() && tradeLogin.findViewById(R.id.branch_text).isClickable()
                && ScreenText.shownDialog(tradeLogin) != null);
        print("trade login notice", ScreenText.shownDialog(tradeLogin).getView());
        click(ScreenText.shownDialog(tradeLogin).getView(), R.id.confirm);
        print("trade login", tradeLogin.getWindow().getDecorView());
        click(tradeLogin.getWindow().getDecorView(), R.id.branch_text);
        Intent pickerIntent = shadowOf(tradeLogin).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(Class.forName(pickerIntent.getComponent().getClassName())
                .asSubclass(Activity.class), pickerIntent).setup().get();
        print("branch picker", picker.getWindow().getDecorView());
        ListView branches = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(branches).performItemClick(0);
        shadowOf(tradeLogin).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) ((ViewGroup) tradeLogin.findViewById(R.id.account_view)).getChildAt(0)).setText("10001234");
        ((EditText) tradeLogin.findViewById(R.id.password)).setText("123456");
        click(tradeLogin.getWindow().getDecorView(), R.id.btn_login);
        Wait.until(tradeLogin::isFinishing);

        mainController.newIntent(shadowOf(tradeLogin).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        print("trade tab after login", main.findViewById(R.id.main_content_frame));
        walkNotices(main);
        ListView tradeMenu = (ListView) main.findViewById(R.id.lv);
        shadowOf(tradeMenu).populateItems();
        shadowOf(tradeMenu).performItemClick(5);
        Activity suitability = open(main);
        print("suitability menu", suitability.getWindow().getDecorView());
        ListView entries = (ListView) suitability.findViewById(R.id.lv);
        shadowOf(entries).populateItems();
        shadowOf(entries).performItemClick(1);
        Activity riskInfo = open(suitability);
        Wait.until(() -> text(riskInfo, R.id.tv_test_date).length() > 0);
        print("risk information", riskInfo.getWindow().getDecorView());
        shadowOf(tradeMenu).performItemClick(3);
        Activity hkConnect = open(main);
        print("HK-Connect menu", hkConnect.getWindow().getDecorView());
        ListView hkEntries = (ListView) hkConnect.findViewById(R.id.listview);
        shadowOf(hkEntries).populateItems();
        shadowOf(hkEntries).performItemClick(0);
        Wait.until(() -> ((TableLayoutGroup) hkConnect.findViewById(R.id.tableLayout)).getDataModel().size() > 0);
        print("HK-Connect capital and holdings", hkConnect.getWindow().getDecorView());
    }

    /** Prints each notice of the trade login and passes it by its cancel (or only) button. */
    private static void walkNotices(Activity main) throws Exception {
        for (int i = 0; i < 3; i++) {
            Wait.until(() -> ScreenText.shownDialog(main) != null && ScreenText.shownDialog(main).getView() != null);
            View notice = ScreenText.shownDialog(main).getView();
            print("login notice", notice);
            click(notice, notice.findViewById(R.id.cancel).getVisibility() == View.VISIBLE ? R.id.cancel : R.id.confirm);
        }
    }

    private static Activity open(Activity from) throws Exception {
        return controller(from).get();
    }

    /** Builds the screen that an activity started last. */
    private static ActivityController<? extends Activity> controller(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String stage, View view) {
        System.out.println("== " + stage);
        for (String text : ScreenText.texts(view)) {
            System.out.println(text);
        }
    }
}
