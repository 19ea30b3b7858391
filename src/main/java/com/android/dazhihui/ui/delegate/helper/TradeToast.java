package com.android.dazhihui.ui.delegate.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** Small trade-screen notices. */
public final class TradeToast {
    private TradeToast() {
    }

    public static Dialog createLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("正在加载…");
        dialog.setCancelable(false);
        return dialog;
    }
}
