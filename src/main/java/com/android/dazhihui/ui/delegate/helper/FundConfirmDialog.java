/*
 * Builds a new BaseDialog on each show, puts the product's name and code into the message, and
 * ties only the confirm button to the caller's listener.
 */
package com.android.dazhihui.ui.delegate.helper;

import android.app.Activity;

import com.android.dazhihui.ui.widget.BaseDialog;

/** Asks the user to confirm buying a fund product after reading its risk notice. */
public class FundConfirmDialog {
    private final Activity activity;

    public FundConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String name, String code, BaseDialog.ClickListener onConfirm) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("基金风险确认");
        dialog.contentText = "您将买入" + name + "（" + code + "），请确认已阅读并知晓该产品的风险揭示。";
        dialog.setConfirmButton("确认买入", onConfirm);
        dialog.setCancelButton("取消", null);
        dialog.showDialog(activity);
    }
}
