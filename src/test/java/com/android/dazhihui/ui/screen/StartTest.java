/*
 * Covers the first launch. PrivateAgreementActivity shows the privacy agreement dialog, and only a
 * ticked box followed by confirm starts MainScreen and finishes the activity. Confirm without the
 * tick leaves the dialog up and starts nothing, while cancel finishes the activity without
 * starting MainScreen. The helpers idle the main looper after creation and after every click, so
 * work the dialog posts has run before each assertion.
 */
package com.android.dazhihui.ui.screen;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.ui.delegate.screen.DelegateMainFragment;
import com.android.dazhihui.ui.delegate.screen.MyFragment;
import com.android.dazhihui.ui.screen.stock.HomeFragment;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MarketTabFragment;
import com.android.dazhihui.ui.screen.stock.NewsListRight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private PrivateAgreementActivity launch() {
        PrivateAgreementActivity activity = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        // Idling lets the dialog show before the tests look it up with ScreenText.shownDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeingOpensTheMainScreenWithItsTabRoots() {
        PrivateAgreementActivity activity = launch();
        View dialog = ScreenText.shownDialog(activity).getView();
        assertTrue(ScreenText.texts(dialog).contains("《隐私政策》"));
        // The tick comes before confirm; the second test shows that confirm alone does nothing.
        click(dialog, R.id.check_ll);
        click(dialog, R.id.confirm);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Built from the started intent so MainScreen gets whatever extras the agreement screen
        // put in it.
        MainScreen main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        Class<?>[] roots = {HomeFragment.class, MarketTabFragment.class, NewsListRight.class,
                DelegateMainFragment.class, MyFragment.class};
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5};
        // tabs and roots are parallel arrays: clicking tabs[i] must make roots[i] current, added
        // and not hidden.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(roots[i], main.getCurrentFragment().getClass());
            assertTrue(main.getCurrentFragment().isAdded() && !main.getCurrentFragment().isHidden());
        }
        // After every tab has been visited, the left menu still opens.
        main.toggleMenu(MainScreen.LEFT_MENU);
        assertTrue(main.isMenuOpen());
    }

    @Test
    public void confirmingWithoutTheTickKeepsTheDialogAndOpensNothing() {
        PrivateAgreementActivity activity = launch();
        DialogFragment dialog = ScreenText.shownDialog(activity);
        click(dialog.getView(), R.id.confirm);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // The dialog is still attached after the refused confirm.
        assertTrue(dialog.isAdded());
    }

    @Test
    public void refusingExitsTheAppWithoutAMainScreen() {
        PrivateAgreementActivity activity = launch();
        View dialog = ScreenText.shownDialog(activity).getView();
        assertNotNull(dialog);
        click(dialog, R.id.cancel);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
