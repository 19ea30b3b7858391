package com.android.dazhihui.ui.delegate.screen;

import android.content.Intent;
import android.view.View;

import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;

/**
 * Opens the find-password page for action 5004. A null intent means nothing is started.
 */
final class FindPswClickListener implements View.OnClickListener {
    final TradeLogin login;

    FindPswClickListener(TradeLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = ActionDispatcher.dispatch(new ActionRequest(this.login, null, ActionDispatcher.FIND_PASSWORD));
        if (intent != null) {
            this.login.startActivity(intent);
        }
    }
}
