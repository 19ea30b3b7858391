/*
 * Dialog click handler that sends the user to a risk evaluation step chosen by
 * AppConfig.getBrokerId(), then closes the TipActivity. For broker 8631 it opens BrowserActivity
 * at FundManager.getRiskEvaluationUrl() with a fixed title under "names". For broker 8678 it calls
 * FundManager.requestRiskEvaluation(null) and starts no activity. Every other id opens
 * RiskEvaluationNew with a "type" extra of 2 when the activity's isSecondType is set, else 1.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.fund.FundManager;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppConfig;

final class TipActivity$7 implements BaseDialog.ClickListener {
    final TipActivity activity;

    TipActivity$7(TipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onListener() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        if (AppConfig.getBrokerId() == 8631) {
            bundle.putString("nexturl", FundManager.getRiskEvaluationUrl());
            bundle.putString("names", "风险测评");
            intent.setClass(this.activity, BrowserActivity.class);
        } else if (AppConfig.getBrokerId() == 8678) {
            FundManager.requestRiskEvaluation(null);
            this.activity.finish();
            // Returns early, so the empty intent built above is never started.
            return;
        } else {
            if (this.activity.isSecondType) {
                bundle.putInt("type", 2);
            } else {
                bundle.putInt("type", 1);
            }
            intent.setClass(this.activity, RiskEvaluationNew.class);
        }
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
