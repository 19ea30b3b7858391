/*
 * Opens the find-account flow: the dispatcher turns a find-account request into an intent, and the
 * login screen starts that intent.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Intent;
import android.view.View;

import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;

final class FindAccountClickListener implements View.OnClickListener {

    final TradeLogin login;

    FindAccountClickListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = ActionDispatcher.dispatch(new ActionRequest(this.login, null, ActionDispatcher.FIND_ACCOUNT));
        // The dispatcher may return no intent, in which case the click does nothing.
        if (intent != null) {
            this.login.startActivity(intent);
        }
    }
}
