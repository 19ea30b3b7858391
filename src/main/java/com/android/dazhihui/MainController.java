/*
 * Routes back to MainScreen through whichever screen ActivityHolder last saw resumed.
 */
package com.android.dazhihui;

import android.content.Intent;

import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;

/** Takes the app back to its main screen from wherever it is. */
public class MainController {
    private static final MainController INSTANCE = new MainController();

    public static MainController getInstance() {
        return INSTANCE;
    }

    /** Opens the main screen over the screens in front of it, which close. */
    public void gotoMainScreen() {
        BaseActivity current = ActivityHolder.getInstance().getCurrentActivity();
        // With no screen resumed yet, nothing happens. CLEAR_TOP finishes the screens above an
        // existing MainScreen, and SINGLE_TOP lets that instance take the intent instead of being
        // created again.
        if (current != null) {
            current.startActivity(new Intent(current, MainScreen.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }
}
