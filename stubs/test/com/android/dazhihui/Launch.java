package com.android.dazhihui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.android.dazhihui.ui.screen.PrivateAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start runner (not app code): does the host's part of starting the app under Robolectric.
 * It launches the manifest's launcher activity, prints the texts of the consent dialog, agrees,
 * and prints the texts of the screen that opens. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.android.dazhihui");
        ActivityController<PrivateAgreementActivity> controller =
                Robolectric.buildActivity(PrivateAgreementActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PrivateAgreementActivity activity = controller.get();
        DialogFragment dialog = ScreenText.shownDialog(activity);
        System.out.println("== " + activity.getClass().getSimpleName() + ": dialog");
        for (String text : ScreenText.texts(dialog.getView())) {
            System.out.println(text);
        }
        dialog.getView().findViewById(R.id.check_ll).performClick();
        dialog.getView().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("== agreed, opening " + next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (String text : ScreenText.texts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
