package com.android.dazhihui;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-side helper of the start runner and the tests (not app code): reads the texts a screen
 * shows and finds the dialog fragment an activity shows.
 */
public final class ScreenText {
    private ScreenText() {
    }

    /** The texts of the shown TextViews (buttons included) under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The dialog fragment that BaseDialog.showDialog added to an activity, or null. */
    public static DialogFragment shownDialog(Activity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
    }
}
