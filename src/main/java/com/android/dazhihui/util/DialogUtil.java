/*
 * Wraps AlertDialog.Builder so that a screen gets a titled two-button dialog in one call. The
 * dialog is created but not shown, so the caller has to call show().
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/** Builds the app's plain confirm dialogs. */
public final class DialogUtil {
    private DialogUtil() {
    }

    public static Dialog createDialog(Activity activity, String title, String message, String confirm, String cancel,
                                      DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel,
                                      DialogInterface.OnCancelListener onBack) {
        // onBack runs only when the dialog is cancelled, for example by the back key, and not when
        // either button is pressed.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(confirm, onConfirm).setNegativeButton(cancel, onCancel)
                .setOnCancelListener(onBack).create();
    }
}
