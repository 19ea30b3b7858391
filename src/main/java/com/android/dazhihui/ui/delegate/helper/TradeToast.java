/*
 * Two helpers that keep no state: a loading dialog that the caller shows and dismisses itself, and
 * a short toast that is skipped when there is no activity.
 */
package com.android.dazhihui.ui.delegate.helper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/** Small trade-screen notices. */
public final class TradeToast {
    private TradeToast() {
    }

    public static Dialog createLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("正在加载…");
        // Not cancelable, so neither the back key nor a tap outside closes it; the caller must
        // dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /** A short notice over a trade screen. */
    public static void show(String text, Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
