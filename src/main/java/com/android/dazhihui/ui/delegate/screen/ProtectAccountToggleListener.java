/*
 * Toggles masking of the account number on the login screen and saves the choice under
 * IS_PROTECT_ACCOUNT. The account view is given the new flag, its drop-down adapter redraws, and
 * the edit text switches to the masked or the real content.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.SharedPrefs;

final class ProtectAccountToggleListener implements View.OnClickListener {

    final TradeLogin login;

    ProtectAccountToggleListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        if (!this.login.protectAccount) {
            this.login.protectAccount = true;
            this.login.accountView.setHiddenPartContentFlag(this.login.protectAccount);
            // Redraws the drop-down list so its entries follow the new masking flag.
            this.login.accountView.adapter.notifyDataSetChanged();
            // The edit text is replaced only when the masked text is non-empty; otherwise the
            // field is left as it is.
            if (!TextUtils.isEmpty(this.login.accountView.getmHiddenContent())) {
                this.login.accountView.getMEditText().setText(this.login.accountView.getmHiddenContent());
            }
            this.login.protectAccountImage.setImageResource(R.drawable.trade_online_selected);
        } else {
            this.login.protectAccount = false;
            this.login.accountView.setHiddenPartContentFlag(this.login.protectAccount);
            this.login.accountView.adapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(this.login.accountView.getmRealContent())) {
                this.login.accountView.getMEditText().setText(this.login.accountView.getmRealContent());
            }
            this.login.protectAccountImage.setImageResource(R.drawable.trade_online_not_selected);
        }
        // The preference is saved after either branch, so it always matches the new state.
        SharedPrefs.getInstance(this.login).putBoolean("IS_PROTECT_ACCOUNT", this.login.protectAccount);
    }
}
