/*
 * Helpers shared by the margin tests, built on SuitabilityFixture's logIn, tap and dialog. type
 * and tapRow drain the main looper after acting, so the work a text change or row click posts has
 * run before the test reads the screen. shownText polls whatever dialog is shown until one of its
 * texts starts with a prefix. passCheck walks the suitability dialog's steps in order.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test support of the margin screens: the credit login, a page's texts, fields by hint and table rows. */
public abstract class MarginFixture extends SuitabilityFixture {
    /** The credit account of stubs/data/trade.json with margin data in stubs/data/margin.json. */
    protected void logInCredit() throws Exception {
        // Passes 1 as the last argument, where the other logins in these tests pass 0.
        logIn("20006789", "654321", 1);
    }

    public static List<String> texts(Fragment page) {
        return ScreenText.texts(page.getView());
    }

    /** Types into the field with a hint under a view. */
    public static void type(View root, String hint, String text) {
        EditText field = field(root, hint);
        if (field == null) {
            throw new AssertionError("no field " + hint);
        }
        field.setText(text);
        // Idles the main looper so listeners reacting to the new text run before the caller checks
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText field(View view, String hint) {
        // Depth-first: the view itself is tested before its children in order, so the first
        // matching field in layout order wins. A field without a hint is compared as the text
        // "null".
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the dialog an activity shows to hold a text starting so; returns that text. */
    public static String shownText(final Activity activity, final String start) throws Exception {
        // One-element array, so the lambda can set a result it could not assign to a local.
        final String[] found = new String[1];
        Wait.until(() -> {
            DialogFragment dialog = ScreenText.shownDialog(activity);
            // No dialog yet, or one without a view, counts as no texts, and the wait goes on.
            for (String text : dialog == null || dialog.getView() == null ? new ArrayList<String>() : ScreenText.texts(dialog.getView())) {
                // Each match overwrites the one before, so with several matches the last in view
                // order is returned.
                if (text.startsWith(start)) {
                    found[0] = text;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the shown view with a text under a view (for the start runner too). */
    public static void press(View root, String text) {
        tap(root, text);
    }

    /** Waits for the dialog an activity shows with a title (for the start runner too). */
    public static DialogFragment shownDialog(Activity activity, String title) throws Exception {
        return dialog(activity, title);
    }

    /** The suitability check of a margin business: reads its document, ticks the agreement, goes on. */
    public static void passCheck(Activity screen, String document) throws Exception {
        // Opens the named document from the check, confirms it, ticks img_checkbox and only then
        // taps 继续购买.
        DialogFragment check = dialog(screen, "适当性确认");
        tap(check.getView(), document);
        tap(dialog(screen, document).getView(), "确认");
        check.getView().findViewById(R.id.img_checkbox).performClick();
        tap(check.getView(), "继续购买");
    }

    /** Waits for a table to show rows, then taps one. */
    public static void tapRow(final TableLayoutGroup table, int row) throws Exception {
        // Waits until the data model holds more than row entries, so the row view exists before it
        // is clicked.
        Wait.until(() -> table.getDataModel().size() > row);
        ((ViewGroup) ((ViewGroup) table.getChildAt(1)).getChildAt(0)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
