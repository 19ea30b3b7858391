/*
 * Adapts the login form to the chosen authentication type. pos indexes the ids from AuthTypes, and
 * the matching id decides three things: whether a fresh verification code is shown, whether the
 * auth input masks its characters, and whether the agreement link is visible.
 */
package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.helper.AuthTypes;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.VerifyCodeGenerator;

final class EntrustTypeChangeListener implements DropDownEditTextView.OnItemChangeListener {

    final TradeLogin login;

    EntrustTypeChangeListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onItemChange(String name, int pos) {
        // A null name leaves the form unchanged.
        if (name == null) {
            return;
        }
        // For the verification-code type, a new code is generated and shown on every selection;
        // for any other type the code text is hidden.
        if (AuthTypes.getIds()[pos].equals(this.login.getString(R.string.YZM_ID))) {
            this.login.verifyCodeText.setVisibility(0);
            new VerifyCodeGenerator();
            this.login.verifyCode = VerifyCodeGenerator.generate();
            this.login.verifyCodeText.setText(String.valueOf(this.login.verifyCode));
        } else {
            this.login.verifyCodeText.setVisibility(8);
        }
        if (AuthTypes.getIds()[pos].equals(this.login.getString(R.string.RZKL_ID))) {
            // 129 is text with the password variation, which masks typed characters; 1 is plain
            // text.
            this.login.authInput.setInputType(129);
        } else {
            this.login.authInput.setInputType(1);
        }
        // The agreement link may be absent, so its visibility is updated only when it exists.
        if (this.login.agreementLink == null) {
            return;
        }
        if (AuthTypes.getIds()[pos].equals(this.login.getString(R.string.RZKL_ID))) {
            this.login.agreementLink.setVisibility(0);
        } else {
            this.login.agreementLink.setVisibility(8);
        }
    }
}
