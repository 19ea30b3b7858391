/*
 * Runs one of two dialog flows over this screen. A non-empty "tips" array is shown one dialog per
 * text through showTip, each confirm opening the next. Otherwise a single risk-test dialog is
 * built from "type" and "fundcompanyname". No dialog here is cancelable, so only its buttons close
 * it.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * Risk tips shown as dialogs over an empty screen. With "tips" it shows each text in turn; else
 * it tells that a risk test is due ("type" 6: the fund test before a fund company account, else
 * the securities test) and offers to take it.
 */
public class TipActivity extends BaseActivity {
    /** Whether the test offered is the fund test (RiskEvaluationNew type 2). */
    boolean isSecondType;
    private String[] tips;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Missing extras become an empty bundle, so the tips check finds null and the test dialog
        // is shown.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        tips = extras.getStringArray("tips");
        if (tips != null && tips.length > 0) {
            showTip(0);
            return;
        }
        isSecondType = extras.getInt("type") == 6;
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("风险提示");
        // Without a company name, the fund text just leaves the name out.
        String company = extras.getString("fundcompanyname", "");
        dialog.contentText = isSecondType
                ? "您尚未开立" + company + "基金账户，开户前请先完成基金风险承受能力测评。"
                : "您尚未完成风险承受能力测评或测评已过期，请先完成测评。";
        dialog.setConfirmButton("去测评", new TipActivity$7(this));
        dialog.setCancelButton("取消", new TipActivity$6(this));
        dialog.setCancelable(false);
        dialog.showDialog(this);
    }

    /** Shows tip i; the last one's confirm closes the screen, a cancel breaks the flow off. */
    final void showTip(final int index) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示信息");
        dialog.contentText = tips[index];
        // With three tips, confirm on tip 0 shows tip 1, confirm on tip 1 shows tip 2, and tip 2,
        // the last, gets the closing listener.
        dialog.setConfirmButton("确定", index == tips.length - 1 ? new TipActivity$9(this, index) : new BaseDialog.ClickListener() {
            @Override
            public void onListener() {
                showTip(index + 1);
            }
        });
        dialog.setCancelButton("取消", new TipActivity$8(this));
        dialog.setCancelable(false);
        dialog.showDialog(this);
    }
}
