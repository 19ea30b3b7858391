/*
 * Continues the owner's flow when its dialog button is pressed. A non-blank nextUrl takes priority
 * and opens BrowserActivity. Otherwise nextAction picks the target: 5 or 7 open SignProtocol with
 * Protocol 0 or 1, or for broker 8627 the browser at AppConfig.getSignProtocolUrl(). 0 or 10 call
 * openRiskEvaluation, and 12 opens FundsCommitment for broker 8646 or CashBaoQuirys otherwise.
 * Every handled path sets owner.busy to true.
 */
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
    final AppropriatenessController owner;

    AppropriatenessController$38(AppropriatenessController appropriatenessController) {
        this.owner = appropriatenessController;
    }

    @Override
    public void onListener() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // nextUrl goes through Functions.safeString and trim, so a value of only spaces counts as
        // absent. The activity null check guards only this branch; the later branches use activity
        // directly.
        if(Functions.safeString(this.owner.nextUrl).trim().length() > 0 && this.owner.activity != null) {
            bundle.putString("nexturl", this.owner.nextUrl);
            intent.setClass(this.owner.activity, BrowserActivity.class);
            intent.putExtras(bundle);
            this.owner.activity.startActivity(intent);
            this.owner.busy = true;
            return;
        }
        // Example: with a blank nextUrl, nextAction 5 and a broker other than 8627, SignProtocol
        // starts with Protocol 0. The same case for broker 8627 opens the browser instead.
        if(this.owner.nextAction == 5) {
            this.owner.busy = true;
            if(AppConfig.getBrokerId() == 8627) {
                bundle.putString("nexturl", AppConfig.getSignProtocolUrl());
                intent.setClass(this.owner.activity, BrowserActivity.class);
                intent.putExtras(bundle);
                this.owner.activity.startActivity(intent);
                return;
            }
            bundle.putInt("Protocol", 0);
            intent.setClass(this.owner.activity, SignProtocol.class);
            intent.putExtras(bundle);
            this.owner.activity.startActivity(intent);
            return;
        }
        // This branch mirrors the one for 5, differing only in passing Protocol 1.
        if(this.owner.nextAction == 7) {
            this.owner.busy = true;
            if(AppConfig.getBrokerId() == 8627) {
                bundle.putString("nexturl", AppConfig.getSignProtocolUrl());
                intent.setClass(this.owner.activity, BrowserActivity.class);
                intent.putExtras(bundle);
                this.owner.activity.startActivity(intent);
                return;
            }
            bundle.putInt("Protocol", 1);
            intent.setClass(this.owner.activity, SignProtocol.class);
            intent.putExtras(bundle);
            this.owner.activity.startActivity(intent);
            return;
        }
        // Both 0 and 10 lead to the same openRiskEvaluation call, with busy set before it runs.
        if(this.owner.nextAction == 0 || this.owner.nextAction == 10) {
            this.owner.busy = true;
            this.owner.openRiskEvaluation();
            return;
        }
        // Any nextAction not handled here, such as 3, starts nothing and leaves busy unchanged.
        if(this.owner.nextAction == 12) {
            // Both targets get the same title string and approriatenessCode. CashBaoQuirys also
            // receives id_Mark set to CashBaoQuirys.CONTRACTS and takes the title under name_Mark
            // instead.
            if(AppConfig.getBrokerId() == 8646) {
                bundle.putString("title", "\u7535\u5b50\u5408\u540c\u7b7e\u7f72");
                bundle.putString("approriateness_code_mark", this.owner.approriatenessCode);
                intent.setClass(this.owner.activity, FundsCommitment.class);
            } else {
                bundle.putInt("id_Mark", CashBaoQuirys.CONTRACTS);
                bundle.putString("name_Mark", "\u7535\u5b50\u5408\u540c\u7b7e\u7f72");
                bundle.putString("approriateness_code_mark", this.owner.approriatenessCode);
                intent.setClass(this.owner.activity, CashBaoQuirys.class);
            }
            intent.putExtras(bundle);
            this.owner.activity.startActivity(intent);
            this.owner.busy = true;
            return;
        }
    }
}
