package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys;
import com.android.dazhihui.ui.delegate.screen.trade.FundsCommitment;
import com.android.dazhihui.ui.delegate.screen.trade.SignProtocol;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

final class AppropriatenessController$38
implements BaseDialog.ClickListener {
    final AppropriatenessController this$0;

    AppropriatenessController$38(AppropriatenessController appropriatenessController) {
        this.this$0 = appropriatenessController;
    }

    @Override
    public void onListener() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        if(Functions.safeString(this.this$0.nextUrl).trim().length() > 0 && this.this$0.activity != null) {
            bundle.putString("nexturl", this.this$0.nextUrl);
            intent.setClass(this.this$0.activity, BrowserActivity.class);
            intent.putExtras(bundle);
            this.this$0.activity.startActivity(intent);
            this.this$0.busy = true;
            return;
        }
        if(this.this$0.nextAction == 5) {
            this.this$0.busy = true;
            if(AppConfig.getBrokerId() == 8627) {
                bundle.putString("nexturl", AppConfig.getSignProtocolUrl());
                intent.setClass(this.this$0.activity, BrowserActivity.class);
                intent.putExtras(bundle);
                this.this$0.activity.startActivity(intent);
                return;
            }
            bundle.putInt("Protocol", 0);
            intent.setClass(this.this$0.activity, SignProtocol.class);
            intent.putExtras(bundle);
            this.this$0.activity.startActivity(intent);
            return;
        }
        if(this.this$0.nextAction == 7) {
            this.this$0.busy = true;
            if(AppConfig.getBrokerId() == 8627) {
                bundle.putString("nexturl", AppConfig.getSignProtocolUrl());
                intent.setClass(this.this$0.activity, BrowserActivity.class);
                intent.putExtras(bundle);
                this.this$0.activity.startActivity(intent);
                return;
            }
            bundle.putInt("Protocol", 1);
            intent.setClass(this.this$0.activity, SignProtocol.class);
            intent.putExtras(bundle);
            this.this$0.activity.startActivity(intent);
            return;
        }
        if(this.this$0.nextAction == 0 || this.this$0.nextAction == 10) {
            this.this$0.busy = true;
            this.this$0.openRiskEvaluation();
            return;
        }
        if(this.this$0.nextAction == 12) {
            if(AppConfig.getBrokerId() == 8646) {
                bundle.putString("title", "\u7535\u5b50\u5408\u540c\u7b7e\u7f72");
                bundle.putString("approriateness_code_mark", this.this$0.approriatenessCode);
                intent.setClass(this.this$0.activity, FundsCommitment.class);
            } else {
                bundle.putInt("id_Mark", 12382);
                bundle.putString("name_Mark", "\u7535\u5b50\u5408\u540c\u7b7e\u7f72");
                bundle.putString("approriateness_code_mark", this.this$0.approriatenessCode);
                intent.setClass(this.this$0.activity, CashBaoQuirys.class);
            }
            intent.putExtras(bundle);
            this.this$0.activity.startActivity(intent);
            this.this$0.busy = true;
            return;
        }
    }
}
